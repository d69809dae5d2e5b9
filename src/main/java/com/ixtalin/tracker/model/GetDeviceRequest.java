/*
 * Has setters only: the caller fills the fields and a JSON mapper writes the public fields, whose
 * names become the keys.
 */
package com.ixtalin.tracker.model;

/**
 * GET_DEVICE_LIST payload, sent as JSON. Deviceid stays null to ask for every vehicle.
 */
public class GetDeviceRequest {

	public String AppVersion;
	public String IMEI;
	public String Password;
	public String PhoneModel;
	public String RegID;
	public String UserName;
	/**
	 * An Integer rather than an int, so it stays null until setDeviceid is called; the device-list
	 * payload built in Fragmentum leaves it unset.
	 */
	public Integer Deviceid;

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setPhoneModel(String phoneModel) {
		PhoneModel = phoneModel;
	}

	public void setRegID(String regID) {
		RegID = regID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setDeviceid(int deviceid) {
		Deviceid = deviceid;
	}
}
