/*
 * Submits a registration payload to the REGISTER SOAP method. When the call returns, it shows a
 * toast built from the JSON reply and then hands the response to the calling Activity.
 * doInBackground wraps the reply's first property, or an error message, in a ServiceResponse.
 * onPostExecute dismisses the dialog opened in onPreExecute, parses that message as JSON and calls
 * OnTaskFinishListener. This task names its endpoint and SOAP action directly instead of reading
 * them from Constants.
 */
package com.ixtalin.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.VTSUtills;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisterTask extends AsyncTask<String, Void, ServiceResponse> {

    private Context context = null;
    private ProgressDialog progressDialog = null;


    public RegisterTask(Context context) {

        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Must be shown before doInBackground starts, because onPostExecute dismisses it without a
        // null check.
        progressDialog = ProgressDialog.show
                (context, "Loading", "Please Wait...");

    }

    @Override
    protected ServiceResponse doInBackground(String... params) {

        ServiceResponse serviceResponse = new ServiceResponse();
        String result = null;

        // Only params[0] is used, sent as the single "argument" element.
        String payload = params[0];

        try {
            if (VTSUtills.isNetworkAvailable(context)) {
                SoapObject request = new SoapObject(Constants.NAMESPACE, "REGISTER");

                request.addProperty("argument", payload);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "http://service.example/service.asmx?wsdl", 60000);
                androidHttpTransport.call("http://tempuri.org/REGISTER", envelope);
                // On a fault, the fault object is serialized to JSON with Gson and logged at error
                // level. result stays null, which produces the "problem on server" response.
                if (envelope.bodyIn instanceof SoapFault) {
                    SoapFault _fault = (SoapFault) envelope.bodyIn;
                    Gson gson = new Gson();
                    String faultJson = gson.toJson(_fault);
                    Log.e("soapFault", faultJson);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    result = resultsRequestSOAP.getProperty(0).toString();
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }

                if (result != null) {
                    serviceResponse.setResponseMessage(result);
                    serviceResponse.setHavingException(false);
                } else {
                    serviceResponse.setHavingException(true);
                    serviceResponse.setResponseMessage("There is a problem on server. Please try again.");
                }
            } else {
                serviceResponse.setHavingException(true);
                serviceResponse.setResponseMessage("Internet is not available.Please check you internet connection.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Starting over discards any partially filled response.
            serviceResponse = new ServiceResponse();
            serviceResponse.setHavingException(true);
            serviceResponse.setResponseMessage("Error Found");
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {

        super.onPostExecute(result);
        // Skips dismissing once the Activity is destroyed, since its window is gone.
        if (!((Activity) context).isDestroyed())
            progressDialog.dismiss();

        System.out.println("result = " + result.getResponseMessage());

        try {
            // Expects an object such as {"Result":"Y","ResultStatus":"{\"StatusMessage\":\"X\"}"},
            // where ResultStatus holds a JSON string that is parsed a second time. Error texts
            // such as "Error Found" are not JSON, so parsing throws JSONException, no toast is
            // shown, and the listener is still called.
            JSONObject jsonresult = new JSONObject(result.getResponseMessage());


            String resultusername = jsonresult.getString("Result");
            JSONObject resultstatus = new JSONObject(jsonresult.getString("ResultStatus"));
            String resultmessage = resultstatus.getString("StatusMessage");

            // The match is exact and case-sensitive. Any other status is shown with the Result
            // value, so status X and result Y appear as "X : Y".
            if (resultmessage.equals("SUCCESS")) {
                Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, resultmessage + " : " + resultusername, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener runs after the toast, on success and failure alike.
        if (result != null) {
            ((OnTaskFinishListener) context).onTaskFinish(result);
        }
    }
}
