/*
 * Sends one location update, made of latitude, longitude, address text, device serial number and
 * timestamp, to a SOAP web service on a background thread while a progress dialog is shown.
 * execute must be given exactly these five strings in that order. onPreExecute shows the dialog on
 * the UI thread. doInBackground then builds and sends the request and turns the reply, a fault or
 * a local error into a ServiceResponse. onPostExecute closes the dialog and passes the result
 * back. The constructor's context is cast to Activity and to OnTaskFinishListener, so it must be
 * both.
 */
package com.ixtalin.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateAddressTask extends AsyncTask<String, Void, ServiceResponse> {
	/**
	 * Held for the network check, the dialog and the final callback; any other kind of Context
	 * fails with ClassCastException in onPostExecute.
	 */
	private Context context = null;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it is
	 * non-null by the time onPostExecute runs.
	 */
	private ProgressDialog progressDialog = null;

	public UpdateAddressTask(Context _context) {
		this.context = _context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "Loading",
				"Please Wait...");
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {

		ServiceResponse serviceResponse = new ServiceResponse();
		String result = null;
		// These reads come before the try block, so passing fewer than five strings throws out of
		// doInBackground instead of producing the "Error Found" response.
		String lat = params[0];
		String longi = params[1];
		String aaddress = params[2];
		String deviceid = params[3];
		String date = params[4];
		
		System.out.println("String lat = params[0]; " + lat + " ;String longi = params[1] " +longi+ ";String aaddress = params[2] "+aaddress + ";String date = params[2] "+deviceid+ ";String deviceid = params[3] "+date);
		try {

			if (VTSUtills.isNetworkAvailable(context)) {
				
				SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.UPDATE_ADDRESS_METHOD);
				// Use this to add parameters
				PropertyInfo latitude = new PropertyInfo();
				latitude.setName("latitude");
				// Double.valueOf throws NumberFormatException on text such as "" or "12,5"; the
				// catch below turns that into an error response.
				latitude.setValue(Double.valueOf(lat));
				latitude.setType(double.class);

				PropertyInfo longitude = new PropertyInfo();
				longitude.setName("longitude");
				longitude.setValue(Double.valueOf(longi));
				longitude.setType(double.class);

				PropertyInfo address = new PropertyInfo();
				address.setName("address");
				address.setValue(aaddress);
				address.setType(String.class);

				PropertyInfo devId = new PropertyInfo();
				devId.setName("deviceSno");
				// The serial must be integer text: "42" works, but "42.0" throws and ends in
				// "Error Found".
				devId.setValue(Integer.valueOf(deviceid));
				devId.setType(int.class);

				PropertyInfo date1 = new PropertyInfo();
				date1.setName("timestamp");
				date1.setValue(date);
				date1.setType(String.class);
				
				request.addProperty(latitude);
				request.addProperty(longitude);
				request.addProperty(address);
				request.addProperty(devId);
				request.addProperty(date1);


				// Create soap envelope.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				// Add request to envelope
				envelope.setOutputSoapObject(request);
				// Setting dotNet makes ksoap2 serialize parameters in the form that .NET ASMX
				// services expect.
				envelope.dotNet = true;
				MarshalDouble md = new MarshalDouble();
				// Registration has to happen before call, because the envelope is serialized
				// inside call.
				md.register(envelope);

				// Create transporter. Pass WSDL uri as a parameter
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL);

				// Call web service - using the update address soap action
				androidHttpTransport.call(Constants.UPDATE_ADDRESS_ACTION,
						envelope);

				// When the server returns a SOAP fault, result stays null and the maintenance
				// message below is reported.
				if (!(envelope.bodyIn instanceof SoapFault)) {

					SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

					// Only the first property of the reply is used, as text; a reply with no
					// properties throws and is caught as "Error Found".
					result = resultsRequestSOAP.getProperty(0)
							.toString();
				
					Log.d("UPS", String.valueOf(resultsRequestSOAP));
				}

				// Check whether response == null and determine the result.
				if (result != null) {
					serviceResponse.setResponseMessage(result);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");
				}
			} else {
				serviceResponse.setHavingException(true);
				serviceResponse
						.setResponseMessage("Internet is not available.Please check you internet connection.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A fresh object replaces any fields that were partly set before the failure.
			serviceResponse = new ServiceResponse();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("Error Found");
		}
		return serviceResponse;

	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		super.onPostExecute(result);
		// Skips the dismiss when the activity has already been destroyed; the listener is still
		// called below.
		if (!((Activity) context).isDestroyed())
			progressDialog.dismiss();
		
		// Every return path of doInBackground yields a non-null object, so this branch runs
		// whenever onPostExecute is reached.
		if (result != null) {
			((OnTaskFinishListener) context).onTaskFinish(result);
		}

	}

}
