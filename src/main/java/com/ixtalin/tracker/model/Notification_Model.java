package com.ixtalin.tracker.model;

/**
 * A stored alert: its message, title, alert type and currenttime when it arrived (GCMDetails
 * columns, in that order).
 */
public class Notification_Model {

	private String message;
	private String title;
	private String alertType;
	private String currenttime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
