/*
 * Holds one trip's values for display. All seven are strings, so the distance, duration and speed
 * keep the server's formatting, and the times keep the raw server form until something converts
 * them.
 */
package com.ixtalin.tracker.model;

/**
 * One trip of the trip report. Start and end times are as the server sends them,
 * "/Date(<ms>+0000)/".
 */
public class TripReportModel {

	/**
	 * The digits between "(" and "+" are milliseconds since the epoch, so "/Date(60000+0000)/" is
	 * 60 seconds after it, at offset +0000.
	 */
	private String starttime;
	private String endtime;
	private String startingAddress;
	private String endAddress;
	private String tripDistance;
	private String tripDuration;
	private String averageSpeed;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStartingAddress() {
		return startingAddress;
	}

	public void setStartingAddress(String startingAddress) {
		this.startingAddress = startingAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getTripDistance() {
		return tripDistance;
	}

	public void setTripDistance(String tripDistance) {
		this.tripDistance = tripDistance;
	}

	public String getTripDuration() {
		return tripDuration;
	}

	public void setTripDuration(String tripDuration) {
		this.tripDuration = tripDuration;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	/**
	 * Callers fill averageSpeed through this name, setAveragespeed, while it is read back through
	 * getAverageSpeed.
	 */
	public void setAveragespeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
}
