/*
 * Holds one vehicle's latest report parsed from the device list. Fragmentum copies each of these
 * fields into a LocationDetails row, and most of them into the map intent.
 */
package com.ixtalin.tracker.model;

/**
 * A vehicle's latest report. Status is 21 stop, 22 motion, 23 idling or 24 not working.
 */
public class LastLocation {

	public double Latitude;
	public double Longitude;
	public String DateTime;
	public double Heading;
	public double SpeedKPH;
	/**
	 * Has no getter, so Fragmentum reads the field directly; stored as text it becomes "true" or
	 * "false".
	 */
	public boolean ACStatus;
	public double TotalDistance;
	/**
	 * A double, so the text stored from it reads like "1.0" rather than "1".
	 */
	public double Ignition;
	/**
	 * Passed as an int to the database row and the map intent, unlike most fields, which are
	 * turned into text.
	 */
	public int Status;
	/**
	 * Kept apart from the boolean ACStatus; both are stored, in separate columns.
	 */
	public int ACStatus1;
	public double Temp1;

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public double getHeading() {
		return Heading;
	}

	public void setHeading(double heading) {
		Heading = heading;
	}

	public double getSpeedKPH() {
		return SpeedKPH;
	}

	public void setSpeedKPH(double speedKPH) {
		SpeedKPH = speedKPH;
	}

	public void setACStatus(boolean aCStatus) {
		ACStatus = aCStatus;
	}

	public double getTotalDistance() {
		return TotalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		TotalDistance = totalDistance;
	}

	public double getIgnition() {
		return Ignition;
	}

	public void setIgnition(double ignition) {
		Ignition = ignition;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getACStatus1() {
		return ACStatus1;
	}

	public void setACStatus1(int aCStatus1) {
		ACStatus1 = aCStatus1;
	}

	public double getTemp1() {
		return Temp1;
	}

	public void setTemp1(double temp1) {
		Temp1 = temp1;
	}
}
