/*
 * Adapts a list of DistanceGetWrapper rows for a ListView, showing each row's vehicle number, its
 * duration and its distance with a " kms" suffix.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalin.tracker.model.DistanceGetWrapper;

import java.util.ArrayList;

public class DistanceRepAdaptar extends BaseAdapter{

	private Context context = null;
	private ArrayList<DistanceGetWrapper> dataList = null;
	private int m_vehicle_type;

	public DistanceRepAdaptar(Context context,ArrayList<DistanceGetWrapper> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DistanceGetWrapper getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the row id.
		return id;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Both branches inflate a new row, so a recycled convertView is never reused and every
		// call builds fresh views.
		if (rowView == null)
		{
			LayoutInflater inflater =LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.distance_report_listitem, null);
		}
		else
		{
			LayoutInflater inflater =LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.distance_report_listitem, null);
		}
		
		TextView device;
		
		TextView date;
		
		TextView km;
		
		device=(TextView) rowView.findViewById(R.id.veh);
		
		date=(TextView) rowView.findViewById(R.id.date);

		km=(TextView) rowView.findViewById(R.id.kmsas);
		
		int distance= dataList.get(position).getDistance();
		
		device.setText(dataList.get(position).getVehicleNo());
		
	    date.setText(dataList.get(position).getDuration());
		
		// The distance is an int, so a value of 42 shows as "42 kms".
		km.setText(distance+" kms");
		
		// The row's tag holds its data item, so a click handler can read the item back from the
		// view.
		rowView.setTag(dataList.get(position));
		
		return rowView;
	}
}
