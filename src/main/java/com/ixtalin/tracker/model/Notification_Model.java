package com.ixtalin.tracker.model;

/**
 * A stored alert: date holds the message, time the title, money the alert type and currenttime
 * when it arrived (GCMDetails columns, in that order).
 */
public class Notification_Model {

	private String date;
	private String time;
	private String money;
	private String currenttime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
