/*
 * Sends a login payload to the SOAP service and returns the whole response body as text to the
 * calling Activity. No dialog is created here. onPostExecute dismisses the static
 * MainActivity.progressDialog, so the caller must show that dialog before executing this task. The
 * context must be an Activity implementing OnTaskFinishListener.
 */
package com.ixtalin.tracker.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtalin.tracker.MainActivity;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginTask extends AsyncTask<String, Void, ServiceResponse> {

    private Context context = null;




    public static SharedPreferences volumePref;

    public LoginTask(Context context) {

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

        // Only params[0] is read. It is sent as the single "argument" element.
        String payload = params[0];
        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE,Constants.LOGIN_METHOD);

                request.addProperty("argument", payload);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.URL, 45000);
                androidHttpTransport.call(Constants.LOGIN_ACTION, envelope);

                // The response text is String.valueOf of the entire SoapObject rather than its
                // first property, so the caller receives the object's string form and must parse
                // that.
                if (!(envelope.bodyIn instanceof SoapFault)) {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                       Log.d("WS", String.valueOf(resultsRequestSOAP));
                       result = String.valueOf(resultsRequestSOAP);
                }

                if (result != null) {
                    serviceResponse.setResponseMessage(result);
                    serviceResponse.setHavingException(false);
                } else {
                    // Reached only after a SOAP fault, because String.valueOf never returns null;
                    // a null body would give the text "null" instead.
                    serviceResponse.setHavingException(true);
                    serviceResponse.setResponseMessage("There is a problem on server.Please try again.");
                }
            } else {
                serviceResponse.setHavingException(true);
                serviceResponse.setResponseMessage("Internet is not available.Please check you internet connection.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A new object drops anything set before the exception.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {

        super.onPostExecute(result);
        // Whether dismissing is allowed is decided by the context Activity, not by MainActivity
        // itself.
        if (!((Activity) context).isDestroyed())
            MainActivity.progressDialog.dismiss();

        // A response exists on every completed path, so the listener also receives failures,
        // marked by isHavingException.
        if(result != null){
            ((OnTaskFinishListener)context).onTaskFinish(result);
        }
    }
}
