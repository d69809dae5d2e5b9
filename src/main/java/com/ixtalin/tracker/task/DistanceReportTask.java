/*
 * Fetches a distance report from the SOAP service on a worker thread and hands the outcome to the
 * screen that started it. onPreExecute shows a progress dialog. doInBackground sends five strings
 * (account, device, from, to, user) as typed properties and wraps either the reply's first
 * property or an error message in a ServiceResponse. onPostExecute closes the dialog and passes
 * that response back. The context must be an Activity that implements OnTaskFinishListener,
 * because both casts in onPostExecute assume it.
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

public class DistanceReportTask extends AsyncTask<String, Void, ServiceResponse> {

    /**
     * Used for the network check, the dialog and the final callback, so it is held for the whole
     * run of the task.
     */
    private Context context = null;
    private ProgressDialog progressDialog = null;

    public DistanceReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the request starts; onPostExecute dismisses it, so the two
        // steps stay paired.
        progressDialog = ProgressDialog.show(context, "Loading", "Please Wait...");
    }

    @Override
    protected ServiceResponse doInBackground(String... params) {
        ServiceResponse serviceResponse = new ServiceResponse();
        String result = null;

        // Callers must pass at least five values in this order. These reads sit outside the try,
        // so a shorter array throws out of the task instead of becoming an error response.
        String accountid = params[0];
        String deviceid = params[1];
        String fro = params[2];
        String to = params[3];
        String uuserid = params[4];

        System.out.println("history tracking task " + accountid + " DDD " + deviceid + " FROM " + fro + " TO " + to);
        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.DISTANCE_REPORT_METHOD);

                PropertyInfo client = new PropertyInfo();
                client.setName("accountID");
                client.setValue(accountid);
                client.setType(String.class);

                PropertyInfo deviceID = new PropertyInfo();
                deviceID.setName("deviceID");
                // The service takes the device as an int. "12" becomes 12, while a non-numeric id
                // throws NumberFormatException, which the catch turns into "Error Found!".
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

                PropertyInfo userid = new PropertyInfo();
                userid.setName("UserID");
                userid.setValue(uuserid);
                userid.setType(String.class);

                // Each property becomes a named child of the request element, in the order added
                // here.
                request.addProperty(client);
                request.addProperty(deviceID);
                request.addProperty(from);
                request.addProperty(toT);
                request.addProperty(userid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.URL, 60000);
                androidHttpTransport.call(Constants.DISTANCE_REPORT_ACTION, envelope);

                // A SOAP fault leaves result null, which the next check reports as server
                // maintenance. A null body is not a fault, so reading it throws and is reported as
                // "Error Found!".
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
            // A fresh object discards any fields set before the failure, so the caller sees only
            // the generic error.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found!");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {
        super.onPostExecute(result);
        // Dismissing a dialog whose Activity window is gone can throw, so the dialog is left alone
        // once the screen is destroyed.
        if (!((Activity) context).isDestroyed())
            progressDialog.dismiss();
        // Once its inputs are read, doInBackground returns a response on every path, so the
        // listener sees failures too and must check isHavingException.
        if(result != null){
            ((OnTaskFinishListener)context).onTaskFinish(result);
        }
    }
}
