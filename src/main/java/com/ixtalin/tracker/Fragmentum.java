/*
 * Lists the logged-in user's vehicles and routes to the screens that the stored feature flags
 * allow. onCreate fills the header from the "MyPref" preferences, fetches the profile picture with
 * Volley and starts GetDeviceTask with a JSON payload built from the stored credentials.
 * onTaskFinish checks the reply, keeps it in the static listResponsefrg, copies each last location
 * into the local database and fills the list. A row tap opens a dialog of that vehicle's offered
 * actions, and openVehicleScreen launches the chosen one, asking for a From and a To day first for
 * History and Distance report. Menu fragments replace the list in content_frame until Back pops
 * them.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixtalin.tracker.model.DeviceListResponseWrapper;
import com.ixtalin.tracker.model.GetDeviceRequest;
import com.ixtalin.tracker.model.LastLocation;
import com.ixtalin.tracker.model.Result;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.GetDeviceTask;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.VTSUtills;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The screen after login: the user's vehicles, and the other screens offered by the feature flags
 * the login stored (a flag of 1 offers its screen).
 */
public class Fragmentum extends Activity implements OnTaskFinishListener, AdapterView.OnItemClickListener {

	/**
	 * Latest successful device-list reply, set only in onTaskFinish and null until the first fetch
	 * succeeds; onItemClick reads it by row position, so it must hold the same list the adapter
	 * shows.
	 */
	public static DeviceListResponseWrapper listResponsefrg;
	/**
	 * Item ids shared by onCreateOptionsMenu, which adds the items, and onOptionsItemSelected,
	 * which switches on them, so they must stay distinct.
	 */
	private static final int ALL_VEHICLES = 1, ALL_ALERTS = 2, TRIP_REPORT = 3, SETTINGS = 4, LOG_OUT = 5;
	SharedPreferences pref;
	ListView list;
	ImageView profilePic;
	/**
	 * Null until the picture download succeeds; the picture's click handler does nothing before
	 * that.
	 */
	Bitmap profileBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentum);
		// Values stored at login: user name, picture URL, credentials and the feature flags that
		// offered() reads.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);

		list = (ListView) findViewById(R.id.vehicle_list);
		list.setOnItemClickListener(this);
		((TextView) findViewById(R.id.user_name)).setText(pref.getString(Constants.NAME_PREFERENCE, null));
		profilePic = (ImageView) findViewById(R.id.profile_pic);
		profilePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profileBitmap != null) {
					// Bitmap is Parcelable, so the decoded picture itself travels in the intent
					// extra.
					startActivity(new Intent(Fragmentum.this, OpenImage.class).putExtra("BitmapImage", profileBitmap));
				}
			}
		});
		String picture = pref.getString(Constants.PROFILEPIC_PREFERENCE, null);
		if (picture != null) {
			// Width and height limits of 0 ask Volley not to scale the picture. The error listener
			// is null, so a failed download leaves the view and profileBitmap untouched. Volley
			// delivers the response on the main thread, so the view can be set directly.
			Volley.newRequestQueue(this).add(new ImageRequest(picture, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					profileBitmap = bitmap;
					profilePic.setImageBitmap(bitmap);
				}
			}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
		}

		// The reply comes back through onTaskFinish, because the task is given this activity, an
		// OnTaskFinishListener.
		new GetDeviceTask(this).execute(getDeviceListPayload());
	}

	/**
	 * Serializes a GetDeviceRequest from the values stored at login. Deviceid is left unset, so
	 * the request covers every vehicle. Missing preferences become null fields, and any
	 * serialization error is printed and yields null.
	 */
	private String getDeviceListPayload() {
		GetDeviceRequest payload = new GetDeviceRequest();
		payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
		payload.setIMEI(pref.getString("imeiPreference", null));
		payload.setPassword(pref.getString("passwordPreferenmce", null));
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setUserName(pref.getString("userNamePreference", null));
		try {
			// Jackson writes the public fields under their own names, so the keys sent are
			// AppVersion, IMEI, Password and so on.
			return new ObjectMapper().writeValueAsString(payload);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		// Transport failure: the message is an error text, not a server reply, so it is shown
		// without parsing.
		if (serviceResponse.isHavingException()) {
			VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
			return;
		}
		// Parses the reply text into a DeviceListResponseWrapper; when no object comes back, the
		// message of this outcome is what gets shown.
		ServiceResponse outputObject = VTSUtills.parseServiceResponse(serviceResponse.getResponseMessage(),
				DeviceListResponseWrapper.class, this);
		DeviceListResponseWrapper listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();
		// The null test must come first, because the second test dereferences listResponse. A
		// parsed reply whose status code differs from SERVER_SUCCESS_CODE shows the server's
		// status message instead of the list.
		if (listResponse == null || listResponse.getResultStatus().getStatusCode() != Constants.SERVER_SUCCESS_CODE) {
			VTSUtills.openAlert(this, listResponse == null ? outputObject.getResponseMessage()
					: listResponse.getResultStatus().getStatusMessage());
			return;
		}
		// Assigned before the adapter is set, so every row that can be tapped has its entry at the
		// same index here.
		listResponsefrg = listResponse;
		saveLastLocations(listResponse.getResult());
		list.setAdapter(new DeviceListAdapter(this, listResponse.getResult()));
	}

	/**
	 * Adds one LocationDetails row per vehicle that has a last location and skips vehicles whose
	 * LastLocation is null. Numbers are stored as text through string concatenation, so a latitude
	 * of 12.5 becomes "12.5" and the boolean ACStatus becomes "true" or "false"; DateTime and
	 * Status go in with their own types.
	 */
	private void saveLastLocations(ArrayList<Result> results) {
		PersistenceManager manager = PersistenceManager.getInstance(getApplicationContext());
		SQLiteDatabase db = manager.getWriteHandle();
		for (Result result : results) {
			LastLocation location = result.getLastLocation();
			if (location == null)
				continue;
			ContentValues cv = new ContentValues();
			cv.put(Constants.DeviceId_Column, result.getDeviceID());
			cv.put(Constants.DisplayName_Column, result.getDisplayName());
			cv.put(Constants.DeviceType_Column, "" + result.DeviceType);
			cv.put(Constants.Vehicle_type, "" + result.getVehicletype());
			cv.put(Constants.DateTime_Column, location.getDateTime());
			cv.put(Constants.Latitude_Column, "" + location.getLatitude());
			cv.put(Constants.Longitude_Column, "" + location.getLongitude());
			cv.put(Constants.Heading_Column, "" + location.getHeading());
			cv.put(Constants.SpeedKPH_Column, "" + location.getSpeedKPH());
			cv.put(Constants.ACStatus_Column, "" + location.ACStatus);
			cv.put(Constants.TotalDistance_Column, "" + location.getTotalDistance());
			cv.put(Constants.Ignition_Column, "" + location.getIgnition());
			cv.put(Constants.Status_Column, location.getStatus());
			cv.put(Constants.AcStatus1_Column, "" + location.getACStatus1());
			cv.put(Constants.Temperature_Column, "" + location.getTemp1());
			manager.insertValues(db, Constants.LocationDetails_Table, null, cv);
		}
	}

	/**
	 * A missing flag reads as 0, so a feature is hidden unless the login stored exactly 1; a value
	 * of 2, for instance, also hides it.
	 */
	private boolean offered(String feature) {
		return pref.getInt(feature, 0) == 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (offered(Constants.S4_PREFRENCE))
			menu.add(0, ALL_VEHICLES, 0, "All vehicles");
		if (offered(Constants.S5_PREFRENCE))
			menu.add(0, ALL_ALERTS, 0, "All alerts");
		// Trip report is added unconditionally; each of the other four items depends on its own
		// flag.
		menu.add(0, TRIP_REPORT, 0, "Trip report");
		if (offered(Constants.S7_PREFRENCE))
			menu.add(0, SETTINGS, 0, "Settings");
		if (offered(Constants.S9_PREFRENCE))
			menu.add(0, LOG_OUT, 0, "Log out");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ALL_VEHICLES:
			showFragment(new FragmentAllVehicles());
			return true;
		case ALL_ALERTS:
			showFragment(new FragmentAllNotification());
			return true;
		case TRIP_REPORT:
			startActivity(new Intent(this, TripReport.class));
			return true;
		case SETTINGS:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case LOG_OUT:
			// Clearing every MyPref value also drops the credentials and flags, so the next screen
			// starts logged out. finish() removes this activity, so Back cannot return to the
			// vehicle list.
			pref.edit().clear().commit();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The list is hidden so the fragment in content_frame is what shows. Adding the transaction to
	 * the back stack is what lets onBackPressed undo it.
	 */
	private void showFragment(Fragment fragment) {
		list.setVisibility(View.GONE);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
	}

	@Override
	public void onBackPressed() {
		// With a fragment on the back stack, Back removes it and shows the list again instead of
		// leaving the activity; with none, the activity closes as usual.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			list.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list the adapter was built from in onTaskFinish.
		final Result result = listResponsefrg.getResult().get(position);
		final ArrayList<String> labels = new ArrayList<String>();
		// Each pair is a feature flag and its dialog label, in dialog order. openVehicleScreen
		// dispatches on the label text, so a label changed here must change there too.
		String[][] features = { { Constants.S2_PREFRENCE, "Live tracking" }, { Constants.S3_PREFRENCE, "History" },
				{ Constants.S10_PREFRENCE, "Go to map" }, { Constants.S11_PREFRENCE, "Last locations" },
				{ Constants.S12_PREFRENCE, "Alerts of this vehicle" },
				{ Constants.S15_PREFRENCE, "Distance report" } };
		for (String[] feature : features) {
			// Without a last location there is no position to show on the map.
			if (offered(feature[0]) && !(feature[1].equals("Go to map") && result.getLastLocation() == null))
				labels.add(feature[1]);
		}
		new AlertDialog.Builder(this).setTitle(result.getDisplayName())
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped dialog row, and the items came from labels in the
						// same order, so it picks the matching label.
						openVehicleScreen(labels.get(which), result);
					}
				}).show();
	}

	/**
	 * Starts the screen for one chosen label. Go to map dereferences the location without a check,
	 * relying on onItemClick to offer that label only when a last location exists. Live tracking
	 * passes a null last time when there is none.
	 */
	private void openVehicleScreen(String label, final Result result) {
		final LastLocation location = result.getLastLocation();
		if (label.equals("Live tracking")) {
			startActivity(new Intent(this, LiveTracking.class).putExtra("live_tracking", result.getDeviceID())
					.putExtra("live_lasttime", location == null ? null : location.getDateTime()));
		} else if (label.equals("Go to map")) {
			Intent mapView = new Intent(this, MapView.class);
			mapView.putExtra(Constants.DISPLAY_NAME, result.getDisplayName());
			mapView.putExtra(Constants.LATITUDE, "" + location.getLatitude());
			mapView.putExtra(Constants.LONGITUDE, "" + location.getLongitude());
			mapView.putExtra(Constants.DATETIME, location.getDateTime());
			mapView.putExtra(Constants.HEADING, "" + location.getHeading());
			mapView.putExtra(Constants.SPEED, "" + location.getSpeedKPH());
			mapView.putExtra(Constants.DISTANCE, "" + location.getTotalDistance());
			mapView.putExtra(Constants.IGNITION, "" + location.getIgnition());
			mapView.putExtra(Constants.STATUS, location.getStatus());
			mapView.putExtra(Constants.VEHICLE_TYPE, result.getVehicletype());
			// DeviceID is a string, so it is parsed here; a non-numeric id throws
			// NumberFormatException.
			mapView.putExtra("device_id", Integer.valueOf(result.getDeviceID()));
			mapView.putExtra(Constants.ACSTATUS1, location.getACStatus1());
			mapView.putExtra(Constants.TEMPERATURE, location.getTemp1());
			startActivity(mapView);
		} else if (label.equals("Last locations")) {
			startActivity(new Intent(this, DeviceListDataBase.class).putExtra(Constants.DEVICEID, result.getDeviceID()));
		} else if (label.equals("Alerts of this vehicle")) {
			startActivity(new Intent(this, NotificationList.class).putExtra("deviceId", result.getDeviceID())
					.putExtra("vehichle_name", result.getDisplayName()));
		} else {
			// Reached for History and Distance report, the two remaining labels; any label other
			// than History maps to DistanceReport.
			final Class<?> screen = label.equals("History") ? HistoryReplayMap.class : DistanceReport.class;
			// The To picker opens only after a From day is set, and the screen starts only after a
			// To day is set; cancelling either picker starts nothing.
			pickDay("From", new DayPicked() {
				@Override
				public void onDay(final String fromDay) {
					pickDay("To", new DayPicked() {
						@Override
						public void onDay(String toDay) {
							Intent intent = new Intent(Fragmentum.this, screen);
							intent.putExtra("partnerid", pref.getString("partnerPreference", null));
							intent.putExtra("deviceEid", Integer.parseInt(result.getDeviceID()));
							// Covers whole days: From day D1 and To day D2 give "D1 00:00:00" to
							// "D2 23:59:59", put under both key pairs with the same values.
							intent.putExtra("from", fromDay + " 00:00:00").putExtra("to", toDay + " 23:59:59");
							intent.putExtra("fromdate", fromDay + " 00:00:00").putExtra("todate", toDay + " 23:59:59");
							intent.putExtra("totaldate", fromDay + " to " + toDay);
							startActivity(intent);
						}
					});
				}
			});
		}
	}

	/**
	 * Callback through which pickDay hands back the chosen day, letting the From and To pickers
	 * chain.
	 */
	private interface DayPicked {
		void onDay(String day);
	}

	/**
	 * Opens a date picker preset to today and reports the chosen day as yyyy-MM-dd. monthOfYear is
	 * zero-based, so year Y, monthOfYear 0 and day 5 give "Y-01-05". Locale.ENGLISH keeps the
	 * digits ASCII whatever the device language.
	 */
	private void pickDay(String title, final DayPicked picked) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				picked.onDay(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}
}
