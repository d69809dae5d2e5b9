/*
 * Fetches a trip report for one device between two times from the SOAP service on a worker thread.
 * onPreExecute shows a progress dialog. doInBackground sends account, device, from and to as typed
 * properties and wraps the reply's first property, or an error message, in a ServiceResponse.
 * onPostExecute closes the dialog if the Activity is alive and forwards the response. The context
 * must be an Activity implementing OnTaskFinishListener.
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

public class TripReportTask extends AsyncTask<String, Void, ServiceResponse> {

    /**
     * Used for the network check, the dialog and the callback cast, so it must remain the starting
     * Activity until the task ends.
     */
    private Context context = null;
    private ProgressDialog progressDialog = null;

    public TripReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Opened on the UI thread; the dismiss in onPostExecute is its only counterpart.
        progressDialog = ProgressDialog.show(context, "Loading", "Please Wait...");
    }

    @Override
    protected ServiceResponse doInBackground(String... params) {
        ServiceResponse serviceResponse = new ServiceResponse();
        String result = null;

        // Exactly these four positions are read. They sit outside the try, so passing fewer values
        // throws out of the task instead of yielding an error response.
        String accountid = params[0];
        String deviceid = params[1];
        String fro = params[2];
        String to = params[3];

        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.TRIP_REPORT_METHOD);

                PropertyInfo client = new PropertyInfo();
                client.setName("accountID");
                client.setValue(accountid);
                client.setType(String.class);

                PropertyInfo deviceID = new PropertyInfo();
                deviceID.setName("deviceID");
                // The device id must be numeric: "25" is sent as the int 25, while "abc" throws
                // NumberFormatException and ends as "Error Found!".
                deviceID.setValue(Integer.parseInt(deviceid));
                deviceID.setType(int.class);

                PropertyInfo from = new PropertyInfo();
                from.setName("fromT");
                from.setValue(fro);
                from.setType(String.class);

                PropertyInfo toT = new PropertyInfo();
                toT.setName("toT");
                toT.setValue(to);
                toT.setType(String.class);

                // Each property becomes a named child element of the request, in the order added
                // here.
                request.addProperty(client);
                request.addProperty(deviceID);
                request.addProperty(from);
                request.addProperty(toT);

                // The dotNet flag below makes parameters serialize the way a .NET service expects.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.URL, 60000);
                androidHttpTransport.call(Constants.TRIP_REPORT_ACTION, envelope);

                // A fault keeps result null, which produces the maintenance message. A normal body
                // supplies its first property as the report text.
                if(!(envelope.bodyIn instanceof SoapFault)){
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    result = resultsRequestSOAP.getProperty(0).toString();
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }

                if (result != null) {
                    serviceResponse.setResponseMessage(result);
                    serviceResponse.setHavingException(false);
                } else {
                    serviceResponse.setHavingException(true);
                    serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
                }
            } else {
                serviceResponse.setHavingException(true);
                serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A fresh object ensures no earlier field survives into the error response.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found!");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {
        super.onPostExecute(result);
        // Dismissing after the Activity is destroyed can throw, so the dialog is left alone in
        // that case.
        if (!((Activity) context).isDestroyed())
            progressDialog.dismiss();
        // Every completed run returns a response, so the listener receives failures as well and
        // must check isHavingException.
        if(result != null){
            ((OnTaskFinishListener)context).onTaskFinish(result);
        }
    }
}
