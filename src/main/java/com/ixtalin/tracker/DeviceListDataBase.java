/*
 * Shows the stored location records for one device in a list, and opens a map screen for a tapped
 * record. onCreate reads the device id from the launching intent and queries the location table
 * through the shared PersistenceManager for rows with that id. Each row becomes a Result holding a
 * LastLocation. That list backs both the adapter and onItemClick, which looks up the tapped row by
 * position and copies its fields into extras for MapView.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtalin.tracker.model.LastLocation;
import com.ixtalin.tracker.model.Result;
import com.ixtalin.tracker.utills.Constants;

import java.util.ArrayList;

/**
 * The activity is its own list click listener, so onItemClick relies on totalResult having been
 * filled in onCreate.
 */
public class DeviceListDataBase extends Activity implements AdapterView.OnItemClickListener{
	
    
	/**
	 * Filled in onCreate in cursor order, so list positions index straight into it.
	 */
	ArrayList<Result> totalResult;
	/**
	 * Kept as a field because onItemClick also sends it to MapView, converted to an Integer.
	 */
	String deviceId = null;
	ListView list;
	Cursor cursor = null;
	SQLiteDatabase sqLiteDatabase;
	PersistenceManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelistdatabase);
		
		list=(ListView) findViewById(R.id.device_list_database_id);
		list.setOnItemClickListener(this);
		
		/*******************************************DATABASE******************************************************/
		
		manager=PersistenceManager.getInstance(getApplicationContext());
		sqLiteDatabase=manager.getWriteHandle();
		deviceId=getIntent().getStringExtra(Constants.DEVICEID);
		try{
			
			// Selects rows whose device id column equals the intent value, which is bound as a
			// query argument instead of being pasted into the SQL.
			cursor=manager.readValues(sqLiteDatabase, Constants.LocationDetails_Table, null,
					Constants.DeviceId_Column +" = ?" ,new String[]{deviceId}, null, null, null);
			
			cursor.moveToFirst();

			// Column indexes are looked up once here and reused for every row in the loop below.
			int m_deviceIdx=cursor.getColumnIndex(Constants.DeviceId_Column);
			int m_devicetypeIdx= cursor.getColumnIndex(Constants.DeviceType_Column);
			int m_latitudeIdx= cursor.getColumnIndex(Constants.Latitude_Column);
			int m_longitudeIdx= cursor.getColumnIndex(Constants.Longitude_Column);
			int m_dateTimeIdx= cursor.getColumnIndex(Constants.DateTime_Column);
			int m_displayName = cursor.getColumnIndex(Constants.DisplayName_Column);
			int m_heading = cursor.getColumnIndex(Constants.Heading_Column);
			int m_speedKPH = cursor.getColumnIndex(Constants.SpeedKPH_Column);
			int m_ACStatus = cursor.getColumnIndex(Constants.ACStatus_Column);
			int m_totalDistance = cursor.getColumnIndex(Constants.TotalDistance_Column);
			int m_Ignition=cursor.getColumnIndex(Constants.Ignition_Column);
			int m_Status=cursor.getColumnIndex(Constants.Status_Column);
			int m_vehicleType=cursor.getColumnIndex(Constants.Vehicle_type);
			int m_acstatus1 = cursor.getColumnIndex(Constants.ACSTATUS1);
			int m_temperature = cursor.getColumnIndex(Constants.TEMPERATURE);
			// With zero rows the loop is skipped, and totalResult stays null when it is handed to
			// the adapter.
			if(cursor!=null && cursor.getCount()>0){
				
				totalResult = new ArrayList<Result>();
				// A do-while fits because the cursor already sits on the first row. A parse
				// failure in any row throws, skips the adapter setup and lands in the catch.
				do{

					Result result=new Result();
					LastLocation location = new LastLocation();
					
					// Prefixing an empty string turns a null column into the text "null" instead
					// of a null id.
					result.setDeviceID(""+cursor.getString(m_deviceIdx));
					
					result.setDeviceType(Integer.parseInt(cursor.getString(m_devicetypeIdx)));
					result.setDisplayName(cursor.getString(m_displayName));
					
					result.setVehicletype(Integer.parseInt(cursor.getString(m_vehicleType)));
					
					location.setLatitude(Double.parseDouble(cursor.getString(m_latitudeIdx)));
					location.setLongitude(Double.parseDouble(cursor.getString(m_longitudeIdx)));
					location.setDateTime(cursor.getString(m_dateTimeIdx));
					
					location.setHeading(Double.parseDouble(""+cursor.getString(m_heading)));
					// Null speed, distance and ignition values are replaced by the string "12", so
					// a missing speed becomes 12.0. The AC status parse gives false for that
					// string, because Boolean.parseBoolean is true only for "true".
					location.setSpeedKPH(Double.parseDouble(cursor.getString(m_speedKPH)==null?"12":cursor.getString(m_speedKPH)));
					location.setACStatus(Boolean.parseBoolean(cursor.getString(m_ACStatus)==null?"12":cursor.getString(m_ACStatus)));
					location.setTotalDistance(Double.parseDouble(cursor.getString(m_totalDistance)==null?"12":cursor.getString(m_totalDistance)));
					location.setIgnition(Double.parseDouble(cursor.getString(m_Ignition)==null?"12":cursor.getString(m_Ignition)));
					location.setStatus(cursor.getInt(m_Status));
					location.setACStatus1(Integer.parseInt(cursor.getString(m_acstatus1)));
					location.setTemp1(Double.parseDouble(cursor.getString(m_temperature)));
					result.setLastLocation(location);
					
					totalResult.add(result);

				}while (cursor.moveToNext());
			}

			// Built inside the try, so the list gets no adapter when reading any row fails.
			Adapter_LastLocation adapter=new Adapter_LastLocation(getApplicationContext(), totalResult);
			list.setAdapter(adapter);
			
			// The row count is logged as the tag, with "Count" as the message.
			Log.d(""+cursor.getCount(), "Count");
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Values sent as text are built by concatenation, so numbers arrive in Java's default
		// string form, for example 12.5 as "12.5". Status, vehicle type, device id, AC status and
		// temperature are sent as typed extras.
		Intent mapView=new Intent(getApplicationContext(),MapView.class);
		mapView.putExtra(Constants.DISPLAY_NAME, ""+totalResult.get(position).getDisplayName());
		mapView.putExtra(Constants.LATITUDE, ""+totalResult.get(position).getLastLocation().getLatitude());
		mapView.putExtra(Constants.LONGITUDE, ""+totalResult.get(position).getLastLocation().getLongitude());
		mapView.putExtra(Constants.DATETIME, ""+totalResult.get(position).getLastLocation().getDateTime());
		mapView.putExtra(Constants.HEADING, ""+totalResult.get(position).getLastLocation().getHeading());
		mapView.putExtra(Constants.SPEED, ""+totalResult.get(position).getLastLocation().getSpeedKPH());
		mapView.putExtra(Constants.DISTANCE, ""+totalResult.get(position).getLastLocation().getTotalDistance());
		mapView.putExtra(Constants.IGNITION, "" + totalResult.get(position).getLastLocation().getIgnition());
		mapView.putExtra(Constants.STATUS, totalResult.get(position).getLastLocation().getStatus());
		mapView.putExtra(Constants.VEHICLE_TYPE, totalResult.get(position).getVehicletype());
		mapView.putExtra("device_id",Integer.valueOf(deviceId));
		mapView.putExtra(Constants.ACSTATUS1, totalResult.get(position).getLastLocation().getACStatus1());
		mapView.putExtra(Constants.TEMPERATURE, totalResult.get(position).getLastLocation().getTemp1());
		startActivity(mapView);
		
	}
  
	
}
