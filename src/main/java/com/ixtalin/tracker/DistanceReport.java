/*
 * Fetches a distance report from the server and lists it with a running total. onCreate reads the
 * partner, device id, date range and a label from the intent, takes the saved user name from the
 * "MyPref" preferences, and starts DistanceReportTask when online. The task calls back
 * onTaskFinish with the raw response. That response is parsed into a DistanceListResponseWrapper,
 * copied row by row into totalResult, summed into total_distance and shown through
 * DistanceRepAdaptar.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.tracker.model.DistanceGetWrapper;
import com.ixtalin.tracker.model.DistanceListResponseWrapper;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.DistanceReportTask;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.VTSUtills;

import java.util.ArrayList;

public class DistanceReport extends Activity implements OnTaskFinishListener {

	private DistanceListResponseWrapper listResponse;

	private ArrayList<DistanceGetWrapper> totalResult = new ArrayList<DistanceGetWrapper>();

	TextView ttkm, day1;
	/**
	 * Added to for each row in onTaskFinish and never reset, so it keeps growing if the callback
	 * runs again on the same activity.
	 */
	int total_distance = 0;

	ListView listview;
	private SharedPreferences pref;
	private String from, to, partner, totaldate;
	private int DeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distance_report_result);

		ttkm = (TextView) findViewById(R.id.km1);

		day1 = (TextView) findViewById(R.id.day1);

		listview = (ListView) findViewById(R.id.listview_custom);

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// Null when no user name was saved, and passed to the task as it is.
		String username = pref.getString("userNamePreference",null);
		/*******************************************FETCHING DATA FROM INTENT***********************************/
		partner = getIntent().getStringExtra("partnerid");
		// Defaults to 0 when the extra is missing, and is sent to the task as its decimal string.
		DeviceId = getIntent().getIntExtra("deviceEid", 0);
		from = getIntent().getStringExtra("fromdate");
		to = getIntent().getStringExtra("todate");
		totaldate = getIntent().getStringExtra("totaldate");
		day1.setText(totaldate);
		if (Online.isOnline(this)) {

			DistanceReportTask hrt = new DistanceReportTask(this);
			// The arguments go in the order partner, device id, from date, to date, user name.
			hrt.execute(partner,String.valueOf(DeviceId),from,to,username);

		} else {
			// Offline, no request is made and the list stays empty.
			Toast.makeText(this, "Please Connect to the internet "
					, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		try {

			// When the task reports an exception, nothing is shown and no alert opens.
			if (!serviceResponse.isHavingException()) {
				String result = serviceResponse.getResponseMessage();

				
				ServiceResponse outputObject = VTSUtills.parseServiceResponse(
						result, DistanceListResponseWrapper.class, this);

				listResponse =  (DistanceListResponseWrapper) outputObject.getResponseObject();
				// Only the success code fills the list. Any other status shows the server's
				// message with a request to log in again.
				if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
					for (int i = 0; i < listResponse.getResult().size(); i++) {
						// For example, rows of 12 and 30 km give a total of 42, shown as "42 kms".
						total_distance += listResponse.getResult().get(i).getDistance();

						DistanceGetWrapper nmodel = new DistanceGetWrapper();

						nmodel.setVehicleNo(listResponse.getResult().get(i).getVehicleNo());
						
						nmodel.setDistance(listResponse.getResult().get(i).getDistance());

						nmodel.setDuration(listResponse.getResult().get(i).getDuration());

						totalResult.add(nmodel);

					}
					
					System.out.println("TOTAL DISTANCE " + total_distance);
					DistanceRepAdaptar adapter = new DistanceRepAdaptar(this, totalResult);
					listview.setAdapter(adapter);
					ttkm.setText(total_distance + " kms");

					
				} else {
					VTSUtills.openAlert(this, listResponse.getResultStatus().getStatusMessage()
							                                                         + " Please Log out and login again.");
				}

			}

		} catch (Exception e) {
			// A failed parse or a null response object ends here with an alert.
			e.printStackTrace();
			VTSUtills.openAlert(this, getString(R.string.error_parsing_response));
		}
	}

}
