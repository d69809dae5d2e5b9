/*
 * Replays a vehicle's recorded route on a Google map and lets the user look up the address of any
 * replayed point. onCreate reads the partner, device id and from/to strings from the Intent,
 * starts HistoryReplayTask and requests the map. The history response comes back through
 * onTaskFinish. Because the history and the map can arrive in either order, both onTaskFinish and
 * onMapReady call startMap, which returns early until googleMap is set. startMap stores each
 * point's position, title and icon, draws the whole route as a red line, then hands off to
 * addmarker, which redraws the points one by one every 400 ms on hHandler. Tapping a marker
 * fetches its address over a Volley GET; the shared address field feeds the info-window adapters.
 */
package com.ixtalin.tracker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.HistoryDetails;
import com.ixtalin.tracker.model.HistoryListResponceWrapper;
import com.ixtalin.tracker.model.PickVehicleHistory;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.GetAddressTask;
import com.ixtalin.tracker.task.HistoryReplayTask;
import com.ixtalin.tracker.task.MarshalDouble;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.Tracker;
import com.ixtalin.tracker.utills.VTSUtills;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistoryReplayMap extends FragmentActivity implements
		OnTaskFinishListener, OnMapReadyCallback {
	/**
	 * Device id from the "deviceEid" extra, 0 when absent; sent as a string on every history
	 * request, including retries.
	 */
	int DeviceId;
	private GoogleMap googleMap = null;
	Context context;
	SharedPreferences sharedPrefs;
	/**
	 * Parsed history, null until a response is parsed; onMapReady checks it before calling
	 * startMap.
	 */
	HistoryListResponceWrapper listResponse;
	/**
	 * One address shared by every marker: info windows show the last fetched text, whichever
	 * marker they belong to.
	 */
	String address = null;
	/**
	 * mapResource is the icon chosen for the current point in startMap; counterror counts history
	 * retries; playState is 1 while replaying and 0 when paused.
	 */
	int mapResource = 0, counterror = 0, myLocationResource = 0, playState = 1;
	/**
	 * Route positions in response order; they feed the polyline.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

	/**
	 * i is startMap's loop index, kept as a field; nextPoint is the index of the next point
	 * addmarker draws and is only advanced there.
	 */
	private int i = 0, nextPoint = 0;
	private Handler mHandler = new Handler();
	/**
	 * Carries the replay steps on the main thread; cleared when play is pressed and in onDestroy.
	 */
	private Handler hHandler = new Handler();
	/**
	 * Parallel lists: entry k of each belongs to route point k. The Marker objects are removed
	 * from the map as soon as they are made and are kept only for their position and title.
	 */
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	private ImageView play, pause;
	TextView maxSpeedText, averageSpeedText, travelDistanceText, runningMinutesText, idleMinutesText, stopMinutesText, texttime;
	/**
	 * Filled by startMap and shown by settext; they stay 0.0 until the history is drawn.
	 */
	private double maxSpeed, averageSpeed, travelDistance, runningMinutes, idleMinutes, stopMinutes, m_heading;
	/**
	 * count picks the branch in onTaskFinish; popupState is 0 hidden, 1 shown; datacount is the
	 * number of route points and the upper bound for nextPoint.
	 */
	private int count, mapcount = 0, popupState = 0, datacount;

	private ProgressDialog progressDialog = null;
	private RequestQueue requestQueue;
	/**
	 * marker is the last one built in startMap (already off the map, position still readable);
	 * clickedMarker is the last one tapped.
	 */
	Marker marker, clickedMarker, s1;
	Runnable rnd;
	/**
	 * Position of the last tapped marker, read by the address lookups.
	 */
	private LatLng latlong;
	Tracker gps;
	private double mylat, mylong;
	String from;
	String to;
	String dateTime, status, speed, heading, display, partner, displayName,
			partnerid, distance, SENDER_ID;
	/**
	 * Private "MyPref" store, read in onCreate for the partner id used in the REST address URL.
	 */
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_history);
		// getMapAsync returns at once; onMapReady runs later, possibly after the history has
		// arrived.
		SupportMapFragment mapFragment = (SupportMapFragment)
				getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		play = (ImageView) findViewById(R.id.play_btn);
		pause = (ImageView) findViewById(R.id.pause_btn);
		maxSpeedText = (TextView) findViewById(R.id.amule2);
		averageSpeedText = (TextView) findViewById(R.id.amule4);
		travelDistanceText = (TextView) findViewById(R.id.amule6);
		runningMinutesText = (TextView) findViewById(R.id.amule8);
		idleMinutesText = (TextView) findViewById(R.id.amule10);
		stopMinutesText = (TextView) findViewById(R.id.amule12);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The lowercase default matches none of the names startMap tests, so it falls to the final
		// else there, which also gives a normal map.
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		final RelativeLayout popup = (RelativeLayout) findViewById(R.id.popup_window);
		popup.setVisibility(View.GONE);

		ImageView btn = (ImageView) findViewById(R.id.handle);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// popupState 0 means the popup is hidden. The texts are refilled on every opening, so
				// before the history loads they show 0.0.
				if (popupState == 0) {
					popupState = 1;
					settext();
					popup.setVisibility(View.VISIBLE);
				} else if (popupState == 1) {
					popupState = 0;
					popup.setVisibility(View.GONE);
				}
			}
		});

		Intent intent = getIntent();
		partner = intent.getStringExtra("partnerid");
		DeviceId = intent.getIntExtra("deviceEid", 0);
		from = intent.getStringExtra("from");
		to = intent.getStringExtra("to");
		// Offline, no history is requested and the play and pause buttons get no listeners.
		if (Online.isOnline(this)) {

			HistoryReplayTask hrt = new HistoryReplayTask(this);
			// The activity is passed in as the OnTaskFinishListener, so the result returns through
			// onTaskFinish.
			hrt.execute(partner, String.valueOf(DeviceId), from, to);
			// Tells onTaskFinish to parse the next response as a history list.
			count = 1;
			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					play.setVisibility(View.INVISIBLE);
					pause.setVisibility(View.VISIBLE);
					playState = 1;
					// A step still pending from before the pause would start a second chain.
					hHandler.removeCallbacksAndMessages(null);
					addmarker();
					Toast.makeText(getApplicationContext(), "Resumed",
							Toast.LENGTH_SHORT).show();
				}
			});

			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pause.setVisibility(View.INVISIBLE);
					play.setVisibility(View.VISIBLE);
					// A step already posted still runs once, draws one more point, and then stops
					// because playState is 0.
					playState = 0;
					Toast.makeText(getApplicationContext(), "Paused",
							Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			Toast.makeText(this, "Please Connect to the internet ",
					Toast.LENGTH_SHORT).show();
		}
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// Read after the history request is sent; partnerid and SENDER_ID are used only when a
		// marker is tapped.
		partnerid = pref.getString("partnerPreference", null);
		SENDER_ID = Constants.SENDERID;

	}

	private void settext() {
		// Values use Java's default double text, so 42 is shown as " : 42.0 kph".
		maxSpeedText.setText(" : " + maxSpeed + " kph");
		averageSpeedText.setText(" : " + averageSpeed + " kph");
		travelDistanceText.setText(" : " + travelDistance + " kms");
		runningMinutesText.setText(" : " + runningMinutes + " mins");
		idleMinutesText.setText(" : " + idleMinutes + " mins");
		stopMinutesText.setText(" : " + stopMinutes + " mins");
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {

		try {
			// Failed responses go to the retry branch at the bottom.
			if (!serviceResponse.isHavingException()) {
				System.out.println(" COUNT = " + count);
				if (count == 1) {

					String result = serviceResponse.getResponseMessage();
					final ServiceResponse outputObject = VTSUtills
							.parseServiceResponse(result,
									HistoryListResponceWrapper.class, this);

					listResponse = (HistoryListResponceWrapper) outputObject
							.getResponseObject();
					// Anything but the success code shows the server's message with a request to
					// log in again.
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
						// May return without drawing if the map is not ready; onMapReady then
						// calls it again.
						startMap();
					} else {
						VTSUtills
								.openAlert(
										this,
										listResponse.getResultStatus()
												.getStatusMessage()
												+ " Please Log out and login again.");
					}

				} else if (count == 2) {
					final GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse
							.getResponseObject();
					String status = resultWrapper.getStatus();
					// The address depends on the status: OVER_QUERY_LIMIT clears it, ZERO_RESULTS
					// starts the SOAP lookup, and anything else takes the first result's formatted
					// address. An empty result list throws here and is caught below.
					if (status.equals("OVER_QUERY_LIMIT")) {
						address = "";
					} else if (status.equals("ZERO_RESULTS")) {
						// The SOAP lookup runs in the background, so the snippet set just after
						// this still holds the previous address.
						GetAddressViaSoap got = new GetAddressViaSoap();
						got.execute("");
					} else {
						address = resultWrapper.getResults().get(0)
								.getFormattedAddress();
					}
					marker.setSnippet(address);

					// With mapcount 0 or 1 a second lookup is started for latlong and mapcount
					// becomes 2; the response after that takes the else branch, which shows the
					// info window and moves the camera onto the clicked marker.
					if (mapcount == 1 || mapcount == 0) {
						GetAddressTask task = new GetAddressTask(this);
						task.execute(String.format(
								Constants.REVERSE_GEOCODE_URL, latlong.latitude,
								latlong.longitude));
						mapcount = 2;
						count = 2;
						clickedMarker.hideInfoWindow();
					} else {
						clickedMarker.showInfoWindow();
						View mapView = getSupportFragmentManager()
								.findFragmentById(R.id.map).getView();
						if (mapView.getViewTreeObserver().isAlive()) {
							// Bounds of a single point, with 330 px padding.
							LatLngBounds bounds = new LatLngBounds.Builder()
									.include(clickedMarker.getPosition()).build();
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(bounds, 330));
						}
					}
					// Replaces the adapter set in onMapReady; this one prints "My Address:" for
					// markers that have no title.
					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						// Use default InfoWindow frame
						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						// Defines the contents of the InfoWindow
						@Override
						public View getInfoContents(Marker arg0) {

							// Getting view from the layout file custom_info
							View v = getLayoutInflater().inflate(
									R.layout.custom_info, null);

							TextView tvLat = (TextView) v
									.findViewById(R.id.info);

							tvLat.setTextColor(Color.BLACK);
							if (arg0.getTitle() == null)
								tvLat.setText("My Address: " + address);
							else
								tvLat.setText(arg0.getTitle() + " " + address);

							arg0.setSnippet(address);
							return v;
						}
					});

				}

			} else {

				// Up to three retries: failures with counterror 0, 1 and 2 each send the request
				// again, and the fourth failure shows the server's message.
				if (counterror < 3) {
					HistoryReplayTask hrt = new HistoryReplayTask(this);
					hrt.execute(partner, String.valueOf(DeviceId),
							from, to);
					count = 1;
					counterror++;
				} else {

					VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
				}
			}
		} catch (Exception ex) {
			// Any exception, including one from startMap, is only printed.
			ex.printStackTrace();
		}

	}

	/**
	 * Uses googleMap, which is only set in onMapReady. When the history response comes first,
	 * onMapReady calls this again.
	 */
	private void startMap() {
		// Without Play services the map is not drawn and an error dialog with request code 10 is
		// shown.
		int statusa = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		if (statusa == ConnectionResult.SUCCESS) {
			if (googleMap == null)
				return;

			// "Satelite" gives a hybrid map and "Tarran" gives terrain; every other value gives a
			// normal map.
			if (display != null && !display.equals("")) {
				if (display.equals("Satelite")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (display.equals("Normal")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (display.equals("Tarran")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}

			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// Only the average is rounded: 37.6 becomes 38.0, while the other figures keep their
			// fractions.
			double rounds = Math.round(listResponse.getResult().getAs());
			maxSpeed = listResponse.getResult().getMs();
			averageSpeed = rounds;
			travelDistance = listResponse.getResult().getDs();
			runningMinutes = listResponse.getResult().getRd();
			idleMinutes = listResponse.getResult().getId();
			stopMinutes = listResponse.getResult().getSd();

			for (i = 0; i < listResponse.getResult().getRp().size(); i++) {
				// Set to the same size on every pass.
				datacount = listResponse.getResult().getRp().size();
				System.out.println("SIXE!@#$ "
						+ listResponse.getResult().getRp().size());
				m_heading = listResponse.getResult().getRp().get(i).getHd();
				// Splits the heading into eight 45° sectors: 100 gives round(2.22) = 2; 350 gives
				// round(7.78) = 8, and % 8 wraps that to sector 0.
				int heading = (int) (Math.round(m_heading / 45) % 8);

				// The point's status picks the label and icon set; a status matching none of the
				// four constants gets the red_car icon.
				if (listResponse.getResult().getRp().get(i).getSt() == Constants.IN_MOTION) {
					status = "Motion";
					mapResource = PickVehicleHistory.getgreen(heading);
				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.IDLING) {
					status = "Idling";
					mapResource = PickVehicleHistory.getyellow(heading);
				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.STOP) {
					status = "Stop";
					mapResource = PickVehicleHistory.getred();
				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.NOTWORKING) {
					status = "Not Working";
					mapResource = PickVehicleHistory.getred();
				} else {
					mapResource = R.drawable.red_car;
				}

				double latiitde = listResponse.getResult().getRp().get(i)
						.getLt();
				double longid = listResponse.getResult().getRp().get(i)
						.getLn();

				arrayPoints.add(new LatLng(latiitde, longid));

				// The title ends in "Address : " so the info window can append the address after
				// it.
				marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(latiitde, longid))
						.title(listResponse.getResult().getVe()
								+ "\nStatus :"
								+ status
								+ "\nSpeed : "
								+ listResponse.getResult().getRp().get(i)
										.getSp()
								+ " Km/Hr \nDateTime : "
								+ listResponse.getResult().getRp().get(i)
										.getDt() + "\nAddress : ")
						.snippet(address)
						.icon(BitmapDescriptorFactory
								.fromResource(mapResource)));
				markerlist.add(marker);
				iconlist.add(mapResource);

				builder.include(marker.getPosition());
				// The builder already holds the position, so the marker can leave the map;
				// addmarker redraws it later from markerlist.
				marker.remove();

			}

			// LatLngBounds.Builder.build throws when no point was included, so an empty route ends
			// here. The exception reaches the catch in onTaskFinish or onMapReady and the replay
			// never starts.
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					builder.build(), 90);
			// Frames the whole route with 90 px padding.
			googleMap.animateCamera(cu);

			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.RED);
			polylineOptions.width(5);
			// The full line is drawn before the replay, so the markers then move along a path
			// already on screen.
			polylineOptions.addAll(arrayPoints);

			googleMap.addPolyline(polylineOptions);

			// Starts the replay from nextPoint, which is 0 on the first run.
			addmarker();
		} else {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusa, this,
					requestCode);
			dialog.show();
		}

	}

	/**
	 * Draws at most one stored marker per call, at index nextPoint, then posts itself again after 400
	 * ms while playState is 1 and points remain. nextPoint is never reset, so pause followed by play continues
	 * from the next point rather than starting over. A route of 50 points takes about 20 seconds to
	 * replay.
	 */
	void addmarker() {

		// t stays false, so the loop body runs once per call.
		boolean t = false;

		do {
			try {
				// With no points, datacount is 0 and nothing is drawn or posted.
				if (nextPoint < datacount) {

					googleMap.addMarker(new MarkerOptions()
							.position(markerlist.get(nextPoint).getPosition())
							.title(markerlist.get(nextPoint).getTitle())
							.icon(BitmapDescriptorFactory.fromResource(iconlist
									.get(nextPoint))));
					nextPoint++;
				} else {
					break;
				}

			} catch (Exception ex) {
				// nextPoint is not advanced, so the next posted step tries the same point again.
				ex.printStackTrace();
				break;
			}
		} while (t);
		// After the last point, or once playState is set to 0, no further step is posted.
		if (playState == 1 && nextPoint < datacount) {
			hHandler.postDelayed(new Runnable() {
				public void run() {
					addmarker();
				}
			}, 400);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Each map-type item works only while online and otherwise shows a toast; every handled
		// item returns true.
		switch (id) {
		case R.id.normal_view2:
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.satelite_view2:
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.tarran_view2:
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.action_my_location:
			if (Online.isOnline(this)) {

				// A new Tracker is made on each tap.
				gps = new Tracker(
						HistoryReplayMap.this);
				// check if GPS enabled
				if (gps.canGetLocation()) {
					mylat = gps.getLatitude();
					mylong = gps.getLongitude();
					if (googleMap != null) {
						LatLng my_location = new LatLng(mylat, mylong);

						View mapView = getSupportFragmentManager()
								.findFragmentById(R.id.map).getView();

						myLocationResource = R.drawable.ic_latitude;

						// Each tap adds another location marker; earlier ones stay on the map.
						googleMap.addMarker(new MarkerOptions()
								.position(my_location)
								.icon(BitmapDescriptorFactory
										.fromResource(myLocationResource)));
						if (mapView.getViewTreeObserver().isAlive()) {
							// Frames the user's location together with the last route point; with
							// no route marker the bounds are just the one location. Padding is 60
							// px.
							LatLngBounds bounds = new LatLngBounds.Builder()
									.include(my_location)
									.include(marker != null ? marker.getPosition() : my_location).build();
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(bounds, 60));
						}

					}

				} else {
					// can't get location
					// GPS or Network is not enabled
					// Ask user to enable GPS/network in settings
					gps.showSettingsAlert();
				}

			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the replay and removes the markers and the route line when the activity goes away.
		hHandler.removeCallbacksAndMessages(null);
		// Dismissed here so it is not left attached to a destroyed activity; requestQueue exists
		// only after a marker tap.
		closeLoadingDialog();
		if (requestQueue != null)
			requestQueue.stop();
		if (googleMap != null)
			googleMap.clear();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
	
		// From here on startMap can draw.
		this.googleMap = googleMap;
		// Default adapter: the title followed by the shared address. The geocoding branch of
		// onTaskFinish replaces it.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// Use default InfoWindow frame
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}

			// Defines the contents of the InfoWindow
			@Override
			public View getInfoContents(Marker arg0) {

				// Getting view from the layout file custom_info
				View v = getLayoutInflater().inflate(R.layout.custom_info, null);

				TextView tvLat = (TextView) v.findViewById(R.id.info);

				tvLat.setTextColor(Color.BLACK);

				tvLat.setText(arg0.getTitle() + " " + address);
				return v;
			}
		});
		// Returning true consumes the tap, so the map does not open the info window or move the
		// camera itself.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {

				// latlong and clickedMarker remember the clicked marker for the address lookups.
				// GetAddressViaSoap also reads latlong rather than its argument.
				latlong = arg0.getPosition();
				clickedMarker = arg0;
				// Hidden until the address arrives; the Volley response shows it again.
				arg0.hideInfoWindow();
				getAddressViaRest(latlong.latitude, latlong.longitude);

				return true;
			}
		});
		try {
			// The history response may have come before the map.
			if (listResponse != null
					&& listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
				startMap();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void getAddressViaRest(double latitude, double longitude) {
		// Any dialog still open is closed first, so repeated taps do not stack dialogs.
		closeLoadingDialog();
		progressDialog = ProgressDialog.show(HistoryReplayMap.this, "Loading",
				"Please Wait...");

		// Created on the first tap and reused; stopped in onDestroy.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
		// Built as REST address + SENDER_ID/partnerid/lat/lng; 12.5 and 77.25 give
		// ".../12.5/77.25", and a missing partner preference puts "null" in the path.
		String URL = Constants.REST_SERVICE_ADDRESS + SENDER_ID + "/"+partnerid+"/"
				+ latitude + "/" + longitude;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							closeLoadingDialog();
							// A missing "add" key throws JSONException and shows the toast.
							// Showing the window makes getInfoContents read the new address.
							address = (response.getString("add"));

							clickedMarker.showInfoWindow();

						} catch (Exception ex) {
							Toast.makeText(HistoryReplayMap.this,
									"Unable to fetch address",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the dialog is closed and the info window stays hidden.
						closeLoadingDialog();
						Toast.makeText(HistoryReplayMap.this,
								"Unable to fetch address", Toast.LENGTH_SHORT)
								.show();
					}
				});
		requestQueue.add(jsonObjectRequest);

	}

	void closeLoadingDialog() {
		// Does nothing when no dialog was shown or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Background SOAP lookup of latlong's address, started when geocoding finds nothing; on
	 * success it sets the shared address field.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ServiceResponse doInBackground(String... url) {
			ServiceResponse serviceResponse = new ServiceResponse();

			// Making HTTP Request
			String result = null;

			// Only printed; the coordinates come from latlong.
			String payload = url[0];

			System.out.println("Address" + payload);
			try {
				// The request carries two double properties, latitude and longitude.
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);

				PropertyInfo lati = new PropertyInfo();
				lati.setName("latitude");
				lati.setValue(latlong.latitude);
				lati.setType(double.class);

				PropertyInfo longi = new PropertyInfo();
				longi.setName("longitude");
				longi.setValue(latlong.longitude);
				longi.setType(double.class);

				request.addProperty(lati);
				request.addProperty(longi);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.setOutputSoapObject(request);
				// ksoap2's setting for services hosted on .NET.
				envelope.dotNet = true;

				MarshalDouble md = new MarshalDouble();
				// Registered on the envelope so the two double properties can be serialised.
				md.register(envelope);

				// Timeout of 90000 ms, that is 90 seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);

				androidHttpTransport.call(Constants.ADDRESS_NULL_ACTION,
						envelope);
				// A SoapFault body leaves result null, which becomes the maintenance message
				// below.
				if (!(envelope.bodyIn instanceof SoapFault)) {
					SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
					// The address is read as the string form of the first property in the response
					// body.
					result = resultsRequestSOAP.getProperty(0).toString();
					Log.d("WS", String.valueOf(resultsRequestSOAP));
				}

				if (result != null) {
					serviceResponse.setResponseMessage(result);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the call becomes the "Error Found!" response.
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}

			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			// Success only sets the field: the marker and any open window are not refreshed, so
			// the text appears the next time an info window is drawn. Failures are only printed.
			if (serviceResponse != null) {
				if (!serviceResponse.isHavingException()) {
					String result = serviceResponse.getResponseMessage();
					System.out.println("RESULT " + result);
					address = result;

				} else {

					System.out.println("RESULT "
							+ serviceResponse.getResponseMessage());
				}

			}
		}
	}
}
