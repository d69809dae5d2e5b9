/*
 * Requests the device list from the SOAP service with one string argument and returns the reply's
 * first property, or an error message, to the calling context. No progress dialog is shown:
 * onPreExecute only calls super and onPostExecute only forwards the result, so any loading
 * indicator belongs to the caller. The context must implement OnTaskFinishListener.
 */
package com.ixtalin.tracker.task;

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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {


    private Context context = null;
    private ProgressDialog progressDialog = null;


    public GetDeviceTask(Context context) {

        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected ServiceResponse doInBackground(String... params) {

        ServiceResponse serviceResponse = new ServiceResponse();
        String result = null;

        // Only the first parameter is read. It is sent unchanged as the "argument" element, so the
        // caller is responsible for how its contents are encoded.
        String payload = params[0];
        System.out.println("device list task " + payload);

        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.GET_DEVICE_LIST);

                request.addProperty("argument", payload);

                // The dotNet flag below makes parameters serialize the way a .NET service expects.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.URL, 90000);
                androidHttpTransport.call(Constants.GET_DEVICE_ACTION, envelope);

                // Fault bodies are skipped, so result stays null and the caller gets the
                // maintenance message instead of an exception.
                if (!(envelope.bodyIn instanceof SoapFault)) {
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
            // Starting from a new object drops any message set before the failure.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found!");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {

        super.onPostExecute(result);
        // doInBackground returns a response on every path once it has read its argument, so the
        // listener runs for success and failure alike and should check isHavingException.
        if (result != null) {
            ((OnTaskFinishListener) context).onTaskFinish(result);
        }
    }
}
