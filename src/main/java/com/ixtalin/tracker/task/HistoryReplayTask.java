/*
 * Fetches history data for one device between two times from the SOAP service. onPreExecute shows
 * a progress dialog. doInBackground sends account, device, from and to as typed properties and
 * turns the reply's first property, or a failure, into a ServiceResponse. onPostExecute closes the
 * dialog if the Activity still exists and passes the response to the context, which must be an
 * Activity implementing OnTaskFinishListener.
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

public class HistoryReplayTask extends AsyncTask<String, Void, ServiceResponse> {

    /**
     * Needed by the network check, the dialog and the callback cast, so it must stay valid until
     * onPostExecute runs.
     */
    private Context context = null;
    private ProgressDialog progressDialog = null;


    public HistoryReplayTask(Context context) {

        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Opened on the UI thread. Only onPostExecute closes it, so a task that never finishes
        // leaves the dialog on screen.
        progressDialog = ProgressDialog.show
                (context, "Loading", "Please Wait...");
    }

    @Override
    protected ServiceResponse doInBackground(String... params) {

        ServiceResponse serviceResponse = new ServiceResponse();
        String result = null;

        // Four values are required in this order. They are read before the try, so fewer than four
        // throws out of doInBackground rather than producing an error response.
        String partner = params[0];
        String deviceid = params[1];
        String fro = params[2];
        String to = params[3];

        System.out.println("history tracking task " + partner + " DDD " + deviceid + " FROM " + fro + " TO " + to);
        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.HISTORY_REPLAY_METHOD);

                PropertyInfo client = new PropertyInfo();
                client.setName("accountID");
                client.setValue(partner);
                client.setType(String.class);

                PropertyInfo deviceID = new PropertyInfo();
                deviceID.setName("deviceID");
                // Sent as an int. "7" becomes 7, while an empty or non-numeric id throws
                // NumberFormatException, which becomes "Error Found!".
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

                // Each property becomes a named child element of the request, in this order.
                request.addProperty(client);
                request.addProperty(deviceID);
                request.addProperty(from);
                request.addProperty(toT);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.URL, 90000);
                androidHttpTransport.call(Constants.HISTORY_REPLAY_ACTION, envelope);

                // A fault leaves result null, so the caller gets the maintenance message.
                // Otherwise the first property of the reply body is taken as the history text.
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
            // Replacing the object clears any fields set before the failure.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found!");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {

        super.onPostExecute(result);
        // Dismissing a dialog after its Activity is destroyed can throw, so the dialog is skipped
        // in that case.
        if (!((Activity) context).isDestroyed())
            progressDialog.dismiss();

        // Every completed run returns a response, so the listener receives failures too and has to
        // check isHavingException.
        if(result != null){
            ((OnTaskFinishListener)context).onTaskFinish(result);
        }
    }
}
