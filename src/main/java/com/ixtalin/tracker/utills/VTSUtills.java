/*
 * Static helpers with no shared state: a connectivity check, parsing of a JSON reply into a
 * ServiceResponse, a one-button alert, and the device identifier and display name. Each method
 * reads only its arguments and system services.
 */
package com.ixtalin.tracker.utills;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixtalin.tracker.R;
import com.ixtalin.tracker.model.ServiceResponse;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class VTSUtills {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// comes first and no network gives false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Parses a JSON reply into classObject, ignoring keys the class does not hold.
	 */
	public static ServiceResponse parseServiceResponse(String response, Class<?> classObject, Context context) {
		ServiceResponse serviceResponse = new ServiceResponse();
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			serviceResponse.setResponseObject(objectMapper.readValue(response, classObject));
			serviceResponse.setResponseMessage(context.getString(R.string.successful_response));
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage(context.getString(R.string.error_parsing_response));
		}
		return serviceResponse;
	}

	public static void openAlert(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check is case-sensitive. Manufacturer "Acme" with model "Acme X1" gives "Acme X1"
		// unchanged, while model "X1" is joined to give "Acme X1".
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}
}
