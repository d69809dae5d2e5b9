/*
 * Shows trips for one vehicle on one chosen day. The calendar button stores a day-long from/to
 * range, the search button lists vehicle names from Fragmentum.listResponsefrg, and tapping a name
 * starts a TripReportTask for that device and range. The task returns through onTaskFinish, which
 * parses the trips into TripReportModel rows for TripReportSummaryAdapter. A date must be chosen
 * before a vehicle is tapped, and each request resets the date.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.tracker.model.DeviceListResponseWrapper;
import com.ixtalin.tracker.model.Result;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.model.TripReportModel;
import com.ixtalin.tracker.task.TripReportTask;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripReport extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnTaskFinishListener {
	ImageButton calen;
	ImageButton search;

	String partnerid;
	TextView vehicleno;
	private int day;
	private int month;
	private int year;
	ListView vehiclesearch;
	ArrayAdapter<String> vehicleNameAdapter;

	ArrayAdapter<String> arrayAdapter;
	private DeviceListResponseWrapper listResponse;
	String from = null, to;
	ListView listdetails;
	public ArrayList<TripReportModel> trmarray = null;
	Context context;
	SharedPreferences spf;
	/**
	 * Zero means no date has been chosen. onDateSet sets it to 2, and onItemClick only tests for
	 * zero.
	 */
	int dateSelected = 0;

	ArrayList<String> arrname = new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripreport);

		Calendar c = Calendar.getInstance();

		search = (ImageButton) findViewById(R.id.sea);
		calen = (ImageButton) findViewById(R.id.cal);
		vehicleno = (TextView) findViewById(R.id.vehicleno);
		vehiclesearch = (ListView) findViewById(R.id.listvehiclename);
		listdetails = (ListView) findViewById(R.id.details);
		context=getApplicationContext();
		spf = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		partnerid = spf.getString("partnerPreference", null);
		System.out.println("partner ho = "+partnerid);
		// The vehicle list is read once from a static field of Fragmentum when the activity is
		// created, and both the search list and onItemClick use it.
		listResponse = Fragmentum.listResponsefrg;
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		search.setOnClickListener(this);
		calen.setOnClickListener(this);
		vehiclesearch.setOnItemClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sea) {
			// Names are added in the same order as listResponse.getResult(), so a list position in
			// onItemClick picks the matching result.
			arrname.clear();
			

			for (Result result : listResponse.getResult()) {
				String name = result.getDisplayName().toString();

				System.out.println(name);
				arrname.add(name);
			}
			vehicleNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,
					arrname);
			vehiclesearch.setVisibility(View.VISIBLE);
			listdetails.setVisibility(View.INVISIBLE);
			vehiclesearch.setAdapter(vehicleNameAdapter);
			
			vehicleNameAdapter.notifyDataSetChanged();
		}
		if (v.getId() == R.id.cal) {
			new DatePickerDialog(TripReport.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String date = Integer.toString(dayOfMonth);
					if(dayOfMonth < 10){
						date = "0"+date;
					}
					String month;
					
					// DatePicker months start at 0, so one is added before zero-padding. For
					// example, monthOfYear 8 gives "09" and monthOfYear 9 gives "10". Days below
					// 10 get a leading zero, so day 5 and monthOfYear 2 produce "<year>-03-05
					// 00:00:00" to "<year>-03-05 23:59:59".
					month=Integer.toString(monthOfYear);
						
					if(monthOfYear < 9){
						month = "0"+(monthOfYear+1);
					}else{
					
						month = Integer.toString(monthOfYear+1);
						}
						
					
					System.out.println(year+"-"+ month +"-"+date+" 00:00:00");
					from = year+"-"+ month +"-"+date+" 00:00:00";
					to = year+"-"+ month +"-"+date+" 23:59:59";
					dateSelected = 2;
				}
			}, year, month, day).show();
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		
		try {
			if (!serviceResponse.isHavingException()) {
				String result = serviceResponse.getResponseMessage();
				JSONObject job = new JSONObject(result);
				
				JSONObject res_status = new JSONObject(job.getString("ResultStatus"));
				// The StatusMessage is compared ignoring case. "Result" and each trip's start and
				// end location are nested JSON strings parsed one after another, and any missing
				// key throws into the catch, which shows the parsing error toast.
				if (res_status.getString("StatusMessage").equalsIgnoreCase("SUCCESS")) {
					JSONObject jsonresult = new JSONObject(job.getString("Result"));
					
					
					JSONArray jarray = new JSONArray (jsonresult.getString("TripDetails"));
					 // A new list is made for each successful response, so earlier results are
					 // replaced rather than added to.
					 trmarray = new ArrayList<TripReportModel>();
					for(int i = 0; i < jarray.length(); i++ ) {
						TripReportModel trm=new TripReportModel();
						JSONObject innerobj = new JSONObject(jarray.getString(i));
						JSONObject startobj = new JSONObject(innerobj.getString("TripStartLocation"));
						JSONObject endobj = new JSONObject(innerobj.getString("TripEndLocation"));
						trm.setStarttime(innerobj.getString("TripStartTime"));
						trm.setEndtime(innerobj.getString("TripEndTime"));
						trm.setStartingAddress(startobj.getString("Address"));
						trm.setEndAddress(endobj.getString("Address"));
						trm.setTripDistance(innerobj.getString("TripDistance"));
						trm.setTripDuration(innerobj.getString("TripDuration"));
						trm.setAveragespeed(innerobj.getString("TripAverageSpeed"));
						System.out.println(trm.toString());
						trmarray.add(trm);
						
						
					}
					TripReportSummaryAdapter trsa = new TripReportSummaryAdapter(this, trmarray);
					listdetails.setVisibility(View.VISIBLE);
					listdetails.setAdapter(trsa);
				} else {
					System.out.println("NO");
					
					
					Toast.makeText(this, "NO DATA FOUND FOR THIS DURATION, PLEASE SELECT DIFFERENT DATE", Toast.LENGTH_LONG).show();
					
				}
			} else {
				Toast.makeText(this, serviceResponse.getResponseMessage(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_parsing_response, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String DeviceId = listResponse.getResult().get(position).getDeviceID();
		System.out.println("AVS DEVICE ID " + DeviceId);
		vehicleno.setText(listResponse.getResult().get(position).getDisplayName());
		vehiclesearch.setVisibility(View.GONE);
		vehiclesearch.setAdapter(null);
		vehicleNameAdapter.notifyDataSetChanged();

		// If no date has been chosen, the vehicle is still shown in the header and the list is
		// hidden, but no request is sent.
		if (dateSelected == 0) {
			Toast.makeText(this, "Please Select date first", Toast.LENGTH_SHORT).show();
		} else {

			if (Online.isOnline(this)) {
				TripReportTask hrt = new TripReportTask(this);
				hrt.execute(partnerid, String.valueOf(DeviceId), from, to);

				// The date is cleared after each request, so the user must pick a date again
				// before asking for another vehicle.
				from = null;
				dateSelected = 0;
			} else {
				Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_SHORT).show();

			}
		}
	}


	
}
