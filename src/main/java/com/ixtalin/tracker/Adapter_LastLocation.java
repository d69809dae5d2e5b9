/*
 * Binds a list of Result objects to list rows, one row per element. getCount, getItem and
 * getItemId read straight from the list passed to the constructor. getView builds each row: it
 * shows the display name, tags the row with its Result, picks a status-coloured icon from the
 * vehicle type and the last location's status, and shows the last location's date and time when
 * there is one. Types 1, 2, 4, 5, 8 and 9 have their own icon sets, and every other type uses the
 * car icons.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalin.tracker.model.Result;
import com.ixtalin.tracker.utills.Constants;

import java.util.ArrayList;

public class Adapter_LastLocation extends BaseAdapter {

	private Context context = null;
	/**
	 * Holds the caller's list itself, not a copy, so adding or removing items there changes what
	 * getCount and getView report. A null list makes every method that reads it throw
	 * NullPointerException.
	 */
	private ArrayList<Result> dataList = null;
	/**
	 * Scratch field that each getView call overwrites from the current row's Result, so it holds
	 * the type of the row bound most recently; it is read only inside getView.
	 */
	private int m_vehicle_type;

	public Adapter_LastLocation(Context context, ArrayList<Result> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Result getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id, so ids follow positions: after an item is removed,
		// every item behind it takes a new id.
		return id;
	}


	/**
	 * InflateParams is suppressed because rows are inflated with a null parent, so the layout
	 * parameters on the row's root element are not resolved against the list.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// Both branches inflate a new row from listitem_lastlocation, so the returned view is
		// never the recycled convertView. Each row therefore starts from the layout's default icon
		// and text, which the empty null-location branch and the date check below rely on.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.listitem_lastlocation, null);
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			 rowView = inflater.inflate(R.layout.listitem_lastlocation, null);
		}

		// listitem_lastlocation must contain device_name, vehicleimage and dateView; findViewById
		// returns null for a missing id, and the setText or setImageResource call on it then
		// throws NullPointerException.
		TextView deviceName = (TextView) rowView .findViewById(R.id.device_name);
		ImageView vehicleImage = (ImageView) rowView.findViewById(R.id.vehicleimage);
		TextView dateTime = (TextView) rowView.findViewById(R.id.dateView);
		
		
		
		deviceName.setText(dataList.get(position).getDisplayName());
		// Tags the row with its Result so that code holding only the row view can get the item
		// back with getTag().
		rowView.setTag(dataList.get(position));
	
		
		// Example: a Result of type 10 (or 3, 6, 7 or any other unlisted type) with status IDLING
		// falls to the final else and shows yellow_car4, while type 9 with status STOP shows
		// ambul_red.
		m_vehicle_type = dataList.get(position).getVehicletype();
		
		
		// Within each type, the status selects one of four colours. A status that equals none of
		// the four constants sets no image, so the icon keeps whatever the layout supplies, as it
		// does for a vehicle without a last location.
		if (dataList.get(position).getLastLocation() == null) {
		}else if(m_vehicle_type == 1){
			////bus
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.green_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.yellow_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.red_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.blue_bus4);
			}
			
		
		}else if(m_vehicle_type == 2){
			////truck
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.green_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.yellow_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.red_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.blue_truck4);
			}
			
		}else if(m_vehicle_type == 4){
			////bike
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.green_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.yellow_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.red_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.blue_byke4);
			}
			
			
		}else if(m_vehicle_type == 5){
			////bigman
			
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.greenbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.yellowbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.redbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.bluebigman);
			}
	
		}else if(m_vehicle_type == 8){
			////plane
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.poplane_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.poplane_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.poplane_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.poplane_blue);
			}
			
			
		}else if(m_vehicle_type == 9){
			//////ambulance
			
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.ambul_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.ambul_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.ambul_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.ambul_blue);
			}
			
			
		}
		else {
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleImage.setImageResource(R.drawable.green_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleImage.setImageResource(R.drawable.yellow_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleImage.setImageResource(R.drawable.red_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleImage.setImageResource(R.drawable.blue_car4);
			}
		}
		
		
		// The date needs its own null guard because the null-location case above only skips the
		// icon; without this check getDateTime() would be called on null.
		if (dataList.get(position).getLastLocation() != null)
			dateTime.setText(dataList.get(position).getLastLocation().getDateTime()); 

		return rowView;
	}

	
	
}
