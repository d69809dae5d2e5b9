/*
 * Fetches a geocoding result through ConnectionManager's GET helper on a worker thread while a
 * "Finding address" dialog is shown. It reports back to the calling Activity through
 * OnTaskFinishListener on every path, and marks the response as failed when the call threw or
 * reported an exception.
 */
package com.ixtalin.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.ConnectionManager;
import com.ixtalin.tracker.utills.OnTaskFinishListener;

public class GetAddressTask extends AsyncTask<String, Void, ServiceResponse> {
    private Context context = null;
    private ProgressDialog progressDialog = null;


    public GetAddressTask(Context context) {

        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "Finding address", "Please Wait...");
    }

    @Override
    protected ServiceResponse doInBackground(String... params) {



        ServiceResponse serviceResponse = null;

        try {
            // The single parameter is the full request URL. No network check is made here, so
            // connectivity problems surface through ConnectionManager or the catch.
            String srvUrl = params[0];
            System.out.println("GeoAddress " + srvUrl);

            ConnectionManager connectionManager = ConnectionManager.getInstance(context);
            serviceResponse = connectionManager.callServiceViaGet(srvUrl, GeoCoingResultWrapper.class);

        }
        catch (Exception e) {
            // After any exception serviceResponse stays null, and onPostExecute turns that into a
            // failed response.
            e.printStackTrace();
        }

        return serviceResponse;
    }

    @Override
    protected void onPostExecute(ServiceResponse serviceResponse) {
        if (!((Activity) context).isDestroyed())
            progressDialog.dismiss();

        // Both branches call the listener, so the caller hears back even after a failure and can
        // clear its own loading state.
        if(serviceResponse != null && !serviceResponse.isHavingException()){

            ((OnTaskFinishListener)context).onTaskFinish(serviceResponse);
        }
        else{
            // The request failed before a response was built
            if (serviceResponse == null) {
                serviceResponse = new ServiceResponse();
            }
            serviceResponse.setHavingException(true);
            ((OnTaskFinishListener)context).onTaskFinish(serviceResponse);
        }
    }
}
