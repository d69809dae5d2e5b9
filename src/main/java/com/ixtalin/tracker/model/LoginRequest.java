/*
 * Has setters only: the caller fills the fields and a JSON mapper writes the public fields under
 * their own names, so renaming a field changes the key the server receives.
 */
package com.ixtalin.tracker.model;

/**
 * LOGIN_METHOD payload, sent as JSON.
 */
public class LoginRequest {

	public String AppVersion;
	public String UserName;
	public String Password;
	public String IMEI;
	public String PhoneModel;
	public String RegID;
	/**
	 * Together with ProjectID, these are the two fields this payload has that GetDeviceRequest
	 * lacks.
	 */
	public String MobileOS;
	public String ProjectID;

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setPhoneModel(String phoneModel) {
		PhoneModel = phoneModel;
	}

	public void setRegID(String regID) {
		RegID = regID;
	}

	public void setMobileOS(String mobileOS) {
		MobileOS = mobileOS;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
}
