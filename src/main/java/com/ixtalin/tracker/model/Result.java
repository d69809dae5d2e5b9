package com.ixtalin.tracker.model;

/**
 * One vehicle of the device list with its last location. Geocode replies use the same class for
 * their results, which carry only formatted_address.
 */
public class Result {

	public String DeviceID;
	public int DeviceType;
	public String DisplayName;
	public int Vehicletype;
	public LastLocation LastLocation;
	public String formatted_address;

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public int getVehicletype() {
		return Vehicletype;
	}

	public void setVehicletype(int vehicletype) {
		Vehicletype = vehicletype;
	}

	public LastLocation getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(LastLocation lastLocation) {
		LastLocation = lastLocation;
	}

	public String getFormattedAddress() {
		return formatted_address;
	}
}
