/*
 * Holds the login reply; Result and ResultStatus map onto the public fields by name.
 */
package com.ixtalin.tracker.model;

/**
 * LOGIN_METHOD reply: the user's details and the status.
 */
public class LoginResponseWrapper {

	public LoginResult Result;
	public ResultStatus ResultStatus;

	public LoginResult getResult() {
		return Result;
	}

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}

	/**
	 * Static nested, so a JSON mapper can create it without an enclosing LoginResponseWrapper.
	 */
	public static class LoginResult {

		public String UserName;
		public String ImgURL;
		public String PartnerID;

		public String getUserName() {
			return UserName;
		}

		public String getImgURL() {
			return ImgURL;
		}

		public String getPartnerID() {
			return PartnerID;
		}
	}
}
