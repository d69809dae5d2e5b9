/*
 * Supplies one list row per TripReportModel, filling seven text views from the model at that
 * position. The list is kept by reference, so changes to it show only after the adapter is
 * notified. The start time arrives as a string holding epoch milliseconds, which getView cuts out,
 * parses and formats as a time of day.
 */
package com.ixtalin.tracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalin.tracker.model.TripReportModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TripReportSummaryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TripReportModel> tripList;

	
	public TripReportSummaryAdapter(Context context, ArrayList<TripReportModel> tripList){
		this.context = context;
		this.tripList = tripList;
	

	}

	@Override
	public int getCount() {
		// A null list given to the constructor makes this throw.
		return tripList.size();
	}

	@Override
	public TripReportModel getItem(int position)
	{
		return tripList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the position as the ID, so IDs are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v;
		if (convertView == null)
		{
			LayoutInflater mInflater = LayoutInflater.from(context);
			v = mInflater.inflate(R.layout.triplist, null);
		}

		else
		{
			LayoutInflater mInflater = LayoutInflater.from(context);
			v = mInflater.inflate(R.layout.triplist, null);

		}
		TextView startaddress = (TextView) v.findViewById(R.id.address1);
		TextView endaddress = (TextView) v.findViewById(R.id.address2);
		TextView trip = (TextView) v.findViewById(R.id.viewtrip);
		TextView datestart = (TextView) v.findViewById(R.id.datestart);
		TextView distance = (TextView) v.findViewById(R.id.tripsdistance);
		TextView moving = (TextView) v.findViewById(R.id.tripMoving);
		TextView avgspeed = (TextView)v.findViewById(R.id.averagespeed);


		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat _datFormat = new SimpleDateFormat("HH:mm:ss");

		String date = tripList.get(position).getStarttime();
		// Takes the characters from index 6 up to the first '+', so "/Date(1500000000000+0000)/"
		// yields 1500000000000. The offset after '+' is dropped, and a string without '+' makes
		// indexOf return -1, so substring throws.
		String startmillisstart = date.substring(6, date.indexOf('+'));
		Long startmillis = Long.valueOf(startmillisstart);
		calendar.setTimeInMillis(startmillis);
		// Shown in the device's default time zone with a 24-hour clock, for example 14:05:09.
		datestart.setText(_datFormat.format(calendar.getTime()));

		String dateend = tripList.get(position).getEndtime();
		String endmillisend = dateend.substring(6, dateend.indexOf('+'));
		Long endmillis = Long.valueOf(endmillisend);
		calendar.setTimeInMillis(endmillis);


		startaddress.setText(tripList.get(position).getStartingAddress());
		endaddress.setText(tripList.get(position).getEndAddress());
		// The distance value is shown as given, followed by " KM".
		distance.setText(tripList.get(position).getTripDistance()+" "+"KM");
		moving.setText(tripList.get(position).getTripDuration());
		avgspeed.setText(tripList.get(position).getAverageSpeed());
		// Labels are numbered from 1, so position 0 shows "Trip-1".
		trip.setText("Trip-"+ (position+1));
	     return v;
	}


}
