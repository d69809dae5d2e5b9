/*
 * Holds the shared string and number constants used across the app. They cover SOAP namespace,
 * method and action names and service endpoints, server status and vehicle state codes, plus key
 * names for stored settings, JSON fields and database tables and columns. Most fields are static
 * but not final, so they can be reassigned at runtime. The derived action strings, however, are
 * computed once when the class initializes and do not follow later changes. Static initializers
 * run in declaration order, which makes the placement of the derived fields significant.
 */
package com.ixtalin.tracker.utills;

public class Constants {
	/**
	 * SOAP actions are this namespace followed by the method name; UpdateAddressTask uses it with
	 * UPDATE_ADDRESS_METHOD to build its request.
	 */
	public static String NAMESPACE = "http://tempuri.org/";
	public static String LOGIN_METHOD = "LOGIN_METHOD";
	public static String REGISTER_METHOD="REGISTER";
	public static String TRIP_REPORT_METHOD="TRIP_REPORT";
	/**
	 * Must stay below TRIP_REPORT_METHOD. Static fields initialize in textual order, so a
	 * qualified forward reference would read null and give the namespace followed by "null".
	 */
	public static String TRIP_REPORT_ACTION = Constants.NAMESPACE+ Constants.TRIP_REPORT_METHOD;
	public static String HISTORY_REPLAY_METHOD = "HISTORY_REPLAY";
	public static String UPDATE_ADDRESS_METHOD = "UPDATE_ADDRESS_MSMQ";
	public static String REQUEST_SERVICE_METHOD = "REQUEST_SERVICE";
	public static String DISTANCE_REPORT_METHOD = "GET_DISTANCE_REPORT";
	public static String ADDRESS_NULL_METHOD = "ReverseGeocoding";
	
	public static String REST_SERVICE_ADDRESS = "http://geocode-api.example/api/Geocode/Geocode/";
	public static String URL = "http://soap-service.example/service.asmx?wsdl";
	public static String URL_ADDRESS = "http://geocode-service.example/Y_G_V1/service.asmx?op=ReverseGeocoding";
	
	/**
	 * SERVER_SUCCESS_CODE and IGNITION_STATUS_OFF share the value 100, so a bare 100 matches both
	 * when compared.
	 */
	public static String SERVER_SUCCESS = "SUCCESS";
	public static int SERVER_SUCCESS_CODE = 100;
	public static int IGNITION_STATUS_OFF = 100;
	public static int IGNITION_STATUS_ON = 101;
	public static int PARKING_STATUS_ON = 103;
	public static int PARKING_STATUS_OFF = 104;
	public static int MSG_TO_USER = 105;
	
	/**
	 * These actions are written out as full literals instead of NAMESPACE plus the method name, so
	 * changing NAMESPACE or a method constant does not update them. For example,
	 * UPDATE_ADDRESS_ACTION must still equal NAMESPACE followed by UPDATE_ADDRESS_METHOD.
	 */
	public static String LOGIN_ACTION = "http://tempuri.org/LOGIN_METHOD";
	public static String REGISTER_ACTION ="http://tempuri.org/REGISTER";
	public static String UPDATE_ADDRESS_ACTION = "http://tempuri.org/UPDATE_ADDRESS_MSMQ";
	public static String GET_REQUEST_SERVICE_ACTION = "http://tempuri.org/REQUEST_SERVICE";
	public static String GET_DEVICE_LIST = "GET_DEVICE_LIST";
	public static String GET_DEVICE_ACTION = "http://tempuri.org/GET_DEVICE_LIST";
	public static String HISTORY_REPLAY_ACTION = Constants.NAMESPACE+ Constants.HISTORY_REPLAY_METHOD;
	public static String DISTANCE_REPORT_ACTION = Constants.NAMESPACE+ Constants.DISTANCE_REPORT_METHOD;
	public static String ADDRESS_NULL_ACTION = Constants.NAMESPACE + Constants.ADDRESS_NULL_METHOD;
	
	public static String DEFAULT_APP_VERSION="1";

	/**
	 * ConnectionManager compares status codes against these two values: 200 means parse the body
	 * and 403 selects the session error message.
	 */
	public static final int HTTP_SESSION_TIMEOUT = 403;
	public static final int HTTP_OK = 200;
	public static final String DATABASE_NAME = "vts11_db";
	public static final int DATABASE_VERSION = 1;
	
	
	/**
	 * Format string with two positional slots; the first argument fills %1$s and the second fills
	 * %2$s.
	 */
	public static String REVERSE_GEOCODE_URL = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$s,%2$s&sensor=true";
	/**
	 * Key names, not values: editing a string here changes which stored entry is read, while
	 * renaming the field does not.
	 */
	public static final String USERNAME_PREFERENCE = "userNamePreference";
	public static final String REMEMBER_USERNAME_PREFERENCE = "RememberUserNamePreference"; 	
	public static final String PASSWORD_PREFERENCE = "passwordPreferenmce";		
	public static final String REMEMBER_PASSWORD_PREFERENCE = "RememberPasswordPreferenmce";	
	public static final String IMEI_PREFERENCE = "imeiPreference";	
	public static final String REGID_PREFERNCE = "regIdPreference";	
	public static final String DISPLAY_MESSAGE_ACTION ="com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	public static final String ISFV_PREFRENCE = "IsFVPreference";
	public static final String ISLR_PREFRENCE = "IsLRPreference";
	public static final String REMEMBER_CHECKED = "CHECKEDPreference";
	public static final String S1_PREFRENCE = "S1DashboardPreference";
	public static final String S2_PREFRENCE = "S2LiveTrackPreference";
	public static final String S3_PREFRENCE = "S3HistoryTrackPreference";
	public static final String S4_PREFRENCE = "S4ViewAllVehiclePreference";
	public static final String S5_PREFRENCE = "S5AllActivitiesPreference";
	public static final String S6_PREFRENCE = "S6UpdatePreference";
	public static final String S7_PREFRENCE = "S7SettingsPreference";
	public static final String S8_PREFRENCE = "S8RateAppPreference";
	public static final String S9_PREFRENCE = "S9LogOutPreference";
	public static final String S10_PREFRENCE = "S10GotoMapPreference";
	public static final String S11_PREFRENCE = "S11LastLocationPreference";
	public static final String S12_PREFRENCE = "S12LastActivitiesPreference";
	public static final String S13_PREFRENCE = "S13IgnitionPreference";
	public static final String S14_PREFRENCE = "S14ParkingPreference";
	public static final String S15_PREFRENCE = "S15DistanceReportPreference";
	public static final String PHONE_MODEL_PREFERENCE = "phoneModelPreference";
	public static final String APPVERSION_PREFERENCE = "appVersionPreference";
	public static final String PROFILEPIC_PREFERENCE = "profilepicPreference";
	public static final String NAME_PREFERENCE = "namePreference";
	public static final String PARTNER_PREFERENCE = "partnerPreference";
	public static String SENDERID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Field-name strings; ACSTATUS1 and TEMPERATURE hold the same text as AcStatus1_Column and
	 * Temperature_Column further down.
	 */
	public static String USERNAME = "user_name";
	public static String PASSWORD = "password";
	public static String REGID = "reg_id";
	public static String IMEI = "imei";
	public static String PROFILE_PIC = "profilepic";
	public static String STATUS = "status";
	public static String PHONEMODEL = "device_model";
	public static String DEVICEID = "device_id";
	public static String APPVERSION = "app_version";
	public static String LATITUDE = "latitude";
	public static String LONGITUDE = "longitude";
	public static String HEADING = "heading";
	public static String DATETIME = "datetime";
	public static String SPEED = "speed";
	public static String VEHICLE_TYPE = "vehicletype";
	public static String DISTANCE = "distance";
	public static String DISPLAY_NAME = "displayName";
	public static String IGNITION = "ignition";
	public static String ACSTATUS1 = "Acstatus1";

	public static String TEMPERATURE = "temperature";
	public static String NAME = "name";
	/**
	 * Vehicle state codes, 21 to 24, form a separate number range from the 100 to 105 status codes
	 * above.
	 */
	public static int IN_MOTION = 22;
	public static int IDLING = 23;
	public static int NOTWORKING = 24;
	public static int STOP = 21;
	/**
	 * Table and column names; the GCMDetails columns begin at GCMDetails_Table and the columns
	 * before it belong to LocationDetails.
	 */
	public static String LocationDetails_Table = "LocationDetails";
	public static String DeviceId_Column = "DeviceId";
	public static String DisplayName_Column = "DisplayName";
	public static String DeviceType_Column = "DeviceType";
	public static String DateTime_Column = "DateTime";
	public static String Latitude_Column = "Latitude";
	public static String Longitude_Column = "Longitude";
	public static String Heading_Column = "Heading";
	public static String Vehicle_type = "Vehicle_Type";
	public static String SpeedKPH_Column = "SpeedKPH";
	public static String ACStatus_Column = "ACStatus";
	public static String TotalDistance_Column = "TotalDistance";
	public static String Ignition_Column = "Ignition";
	public static String Status_Column = "Status";
	public static String Address_Column = "Address";
	public static String AcStatus1_Column = "Acstatus1";
	public static String Temperature_Column = "temperature";
	public static String GCMDetails_Table = "GCMDetails";
	public static String Clm_msgtouser = "msgToUser";
	public static String Clm_contentToUser = "contentToUser";
	public static String Clm_alertToUser = "alertToUser";
	public static String Clm_currenttime = "currenttime";
	public static String Clm_deviceId = "deviceId";
	public static String Device_Sno = "DeviceSno";
	
}
