/*
 * Has setters only: the caller fills the fields and a JSON mapper writes the public fields under
 * their own names.
 */
package com.ixtalin.tracker.model;

/**
 * REGISTER payload, sent as JSON.
 */
public class RegisterModel {

	public String UserID;
	public String EmailID;
	public String Password;
	public String MobileNumber;
	public String DOB;
	/**
	 * Its keys differ from the login payload's: MobileIMEI and MobileModel here, IMEI and
	 * PhoneModel there.
	 */
	public String MobileIMEI;
	public String MobileModel;
	public String MobileOS;
	public String ProjectID;

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setEmailID(String emailID) {
		EmailID = emailID;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public void setDOB(String dOB) {
		DOB = dOB;
	}

	public void setMobileIMEI(String mobileIMEI) {
		MobileIMEI = mobileIMEI;
	}

	public void setMobileModel(String mobileModel) {
		MobileModel = mobileModel;
	}

	public void setMobileOS(String mobileOS) {
		MobileOS = mobileOS;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
}
