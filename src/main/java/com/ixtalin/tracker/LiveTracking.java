/*
 * Shows one tracked device live on a Google Map. It polls the server for that device's latest
 * location, moves a marker smoothly from each position to the next while a red line traces the
 * path, and fetches an address when a marker is tapped. onResume starts a GetDeviceTask, and
 * onTaskFinish parses the reply, schedules the next poll and copies the location into fields.
 * initisal then draws from those fields once the map exists; onMapReady, which may come before or
 * after the first reply, installs the tap and info-window handlers and calls initisal if data is
 * already stored. The count field tells onTaskFinish which kind of reply it holds, and the REST,
 * SOAP and geocoding lookups and the info window all share the address field.
 */
package com.ixtalin.tracker;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.animation.LinearInterpolator;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixtalin.tracker.model.DeviceListResponseWrapper;
import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.GetDeviceRequest;
import com.ixtalin.tracker.model.PickVehicleHistory;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.GetAddressTask;
import com.ixtalin.tracker.task.GetDeviceTask;
import com.ixtalin.tracker.task.MarshalDouble;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.Tracker;
import com.ixtalin.tracker.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Task results arrive through OnTaskFinishListener and the map through OnMapReadyCallback, and
 * nothing is drawn until both have arrived.
 */
public class LiveTracking extends FragmentActivity implements
        OnTaskFinishListener , OnMapReadyCallback {

    private GoogleMap googleMap = null;
    private LatLng latlong;

    /**
     * Last looked-up address, shown in every info window. The REST reply, the SOAP task and the
     * geocoding branch of onTaskFinish all write it.
     */
    String address = null;
    /**
     * Map type name. It starts from the "prefmapdisplay" preference, and the map-type menu items
     * overwrite it with the names that initisal checks.
     */
    String display;
    /**
     * The current vehicle marker. After the first update, initisal replaces it with a new Marker
     * on each update.
     */
    Marker marker;

    int mapResource = 0;
    int myLocationResource = 0;

    /**
     * The handler is created on the main thread, so posted polls run there and can touch the map
     * and views.
     */
    private Handler mHandler = new Handler();
    // The next device-list poll, posted 20 s ahead.
    private final Runnable poll = new Runnable() {

        @Override
        public void run() {
            GetDeviceTask task = new GetDeviceTask(LiveTracking.this);
            task.execute(getDeviceListPayload());
            // Marks that the next onTaskFinish call carries a device list rather than an address
            // result.
            count = 1;
        }
    };
    SharedPreferences sharedPrefs;
    /**
     * Holds every position received, one per successful update, in order. initisal fits the camera
     * to all of them and uses the one before last as the animation start.
     */
    private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
    /**
     * Device id from the "live_tracking" intent extra. getDeviceListPayload parses it as an int,
     * so it must be numeric.
     */
    private String live_device_id;
    DeviceListResponseWrapper listResponse;
    /**
     * 1 while the awaited reply is a device list, 2 while it is a geocoding result; onTaskFinish
     * branches on it and ignores any other value.
     */
    private int count = 0;
    /**
     * Counts marker taps. While it is 0 or 1, the geocoding branch starts one more reverse-geocode
     * lookup and then sets it to 2.
     */
    private int mapcount = 0, DeviceId;
    String partnerid, dateTime;
    String speed, heading, displayName, status, distance;
    private String m_vehicle_no = null;
    private int m_status = 0;
    private int m_vehicle_type = 0;
    private double m_speed = 0.0;
    private double m_heading = 1.0;
    private String m_dateNtime = null;
    private double m_distance = 0.0;
    SharedPreferences pref;
    private double m_latitude = 0.0;
    private double m_longitude = 0.0;
    private int resultIndex;
    private double mylatitude;
    private double mylongitude;
    String SENDER_ID;

    /**
     * Number of device-list failures retried so far, checked against 3 in onTaskFinish.
     */
    private int counterror = 0;

    private ProgressDialog progressDialog = null;
    private RequestQueue requestQueue;
    Marker clickedMarker;
    Marker s1;
    /**
     * Gathers every animated point, so the track grows with each frame of each animation.
     */
    private PolylineOptions rectOptions = new PolylineOptions();
    private Polyline track;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives asynchronously. Until it does, googleMap stays null and initisal
        // returns early.
        mapFragment.getMapAsync(this);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        display = sharedPrefs.getString("prefmapdisplay", "normal");
        live_device_id = getIntent().getStringExtra("live_tracking");
        date_time = getIntent().getStringExtra("live_lasttime");
        pref = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        // partnerid and SENDER_ID become path segments of the REST address URL built in
        // getAddressViaRest.
        partnerid = pref.getString("partnerPreference", null);
        SENDER_ID = Constants.SENDERID;

    }

    /**
     * Computes in-between map positions for the marker animation.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng startPosition, LatLng endPosition);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng start, LatLng end) {
                // Latitude is interpolated in a straight line: at fraction 0.5, going from 10 to
                // 20 gives 15.
                double lat = (end.latitude - start.latitude) * fraction + start.latitude;
                double lngDelta = end.longitude - start.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // From longitude 179 to -179 the delta is -358, which becomes 2, so halfway
                    // gives 180 instead of passing through 0.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + start.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Moves the marker from its current position to destination over 24 s at a constant rate, adds
     * each frame's position to the red track, and turns the marker from its current rotation
     * toward 0. Does nothing if marker is null. Each call starts a new animator, and nothing here
     * cancels an earlier one.
     */
    public void animateMarker(final LatLng destination, final Marker marker) {
        if (marker != null) {

            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = destination;
            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(24000); // duration 24 seconds
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try{
                        // The fraction runs from 0 to 1 in step with time because the interpolator
                        // is linear, so the frame at 12 s gets 0.5.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        updatePolyLine(newPosition);
                        // The end rotation passed is always 0, so the marker finishes upright
                        // whatever angle it started at.
                        marker.setRotation(computeRotation(v, startRotation, 0));

                    }catch(Exception ex){
                    }

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Returns the angle a given fraction of the way from start to end, turning the shorter way
     * round. With end 0: start 270 gives normalizedEndAbs 90, so it turns clockwise and yields 315
     * at fraction 0.5. Start 90 gives 270, so the rotation is -90 and it yields 45 at fraction
     * 0.5.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Adding 360 before the modulo keeps the result in [0, 360), because Java's % keeps the
        // sign of a negative dividend. This holds for any result above -360.
        return (result + 360) % 360;
    }

    /**
     * Runs on every animation frame and needs googleMap to be set. Its only caller runs from
     * animations that initisal starts after its null check.
     */
    private void updatePolyLine(LatLng latLng) {
        List<LatLng> pointsR = new ArrayList<LatLng>();
        pointsR.add(latLng);
        rectOptions.color(Color.RED);

        rectOptions.width(3);
        rectOptions.addAll(pointsR);
        // rectOptions keeps every point added so far, and the one track line drawn is given the
        // whole path to date on each call.
        if (track == null)
            track = googleMap.addPolyline(rectOptions);
        else
            track.setPoints(rectOptions.getPoints());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches at once instead of waiting for the next timed poll.
        GetDeviceTask task = new GetDeviceTask(this);
        task.execute(getDeviceListPayload());
        count = 1;
    }

    @Override
    public void onTaskFinish(ServiceResponse serviceResponse) {
        try {
            if (!serviceResponse.isHavingException()) {
                mHandler.removeMessages(0);
                // Only a successful reply schedules the next poll, 20 s later, so polling
                // continues as long as replies succeed.
                mHandler.postDelayed(poll, 20000);
                System.out.println(" COUNT = " + count);
                if (count == 1) {
                    String result = serviceResponse.getResponseMessage();
                    ServiceResponse outputObject = VTSUtills
                            .parseServiceResponse(result, DeviceListResponseWrapper.class, this);
                    listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();
                    if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
                        // Each pass overwrites every field, so when there are several results only
                        // the last one's values reach initisal. The request names a single device
                        // id.
                        for (resultIndex = 0; resultIndex < listResponse.getResult().size(); resultIndex++) {
                            System.out.println(" device id equals " + listResponse.getResult().get(resultIndex).getDeviceID());
                            m_vehicle_no = listResponse.getResult().get(resultIndex).getDisplayName();
                            m_status = listResponse.getResult().get(resultIndex).getLastLocation().getStatus();
                            m_speed = listResponse.getResult().get(resultIndex).getLastLocation().getSpeedKPH();
                            m_dateNtime = listResponse.getResult().get(resultIndex).getLastLocation().getDateTime();
                            m_heading = listResponse.getResult().get(resultIndex).getLastLocation().getHeading();
                            m_vehicle_type = listResponse.getResult().get(resultIndex).getVehicletype();
                            System.out.println("Heading = " + m_heading);
                            m_distance = listResponse.getResult().get(resultIndex).getLastLocation().getTotalDistance();
                            m_latitude = listResponse.getResult().get(resultIndex).getLastLocation().getLatitude();
                            m_longitude = listResponse.getResult().get(resultIndex).getLastLocation().getLongitude();
                            acstatus1 = listResponse.getResult().get(resultIndex).getLastLocation().getACStatus1();
                            temperature = listResponse.getResult().get(resultIndex).getLastLocation().getTemp1();
                            // Compares the reading with 3000: a reading exactly equal to it is
                            // shown as "Not Available", and any other value is shown as the
                            // number.
                            int compare = Double.compare(temperature, 3000);

                            if (acstatus1 == 0) {
                                acstatus1string = "OFF";

                            } else if(acstatus1 == 1)
                            {
                                acstatus1string = "ON";

                            }
                            else {
                                acstatus1string = "Not Available";
                            }

                            System.out.println("ACSTATUS ! " + acstatus1);
                            System.out.println("ACSTATUS String! " + acstatus1string);
                            if (compare == 0) {
                                temperaturestring = "Not Available";
                            } else {
                                temperaturestring = String.valueOf(temperature);
                            }
                            System.out.println("TEMP ! " + temperature);
                            System.out.println("TEMP String! " + temperaturestring);
                        }

                        // initisal draws only if the map is ready. Otherwise onMapReady calls it
                        // later with these stored values.
                        initisal();
                    } else {
                        VTSUtills
                                .openAlert(
                                        this,
                                        listResponse.getResultStatus()
                                                .getStatusMessage() + " Please Log out and login again.");

                    }
                } else if (count == 2) {

                    System.out.println("Map Count = " + mapcount);

                    // Unlike the device-list branch, this branch uses the response object directly
                    // instead of parsing the message.
                    GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse.getResponseObject();
                    String status = resultWrapper.getStatus();
                    // OVER_QUERY_LIMIT clears the address. ZERO_RESULTS starts the SOAP lookup,
                    // which fills address later, so the snippet set below still shows the old
                    // value. Any other status takes the first result's formatted address.
                    if (status.equals("OVER_QUERY_LIMIT")) {
                        address = "";
                    } else if (status.equals("ZERO_RESULTS")) {
                        GetAddressViaSoap got = new GetAddressViaSoap();
                        got.execute("");
                    } else {
                        address = resultWrapper.getResults().get(0).getFormattedAddress();
                    }
                    marker.setSnippet(address);
                    // While mapcount is 0 or 1, this starts another reverse geocode of the tapped
                    // position, hides the window and sets mapcount to 2, so the reply to it comes
                    // back here and shows the window.
                    if (mapcount == 1 || mapcount == 0) {
                        GetAddressTask task = new GetAddressTask(this);
                        task.execute(String.format(Constants.REVERSE_GEOCODE_URL, latlong.latitude, latlong.longitude));
                        mapcount = 2;
                        count = 2;
                        clickedMarker.hideInfoWindow();
                    } else {
                        clickedMarker.showInfoWindow();
                    }
                }
            } else {
                // On failure, the request is retried at once, up to three times. After that each
                // failure only shows the server message, and this path schedules no poll.
                if (counterror < 3) {
                    GetDeviceTask task = new GetDeviceTask(this);
                    task.execute(getDeviceListPayload());
                    count = 1;
                    counterror++;
                } else {
                    VTSUtills
                            .openAlert(this, serviceResponse.getResponseMessage());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int acstatus1;
    String acstatus1string;
    private String date_time;
    double temperature;
    String temperaturestring;
    TextView texttime;


    private void initisal() {

        // Without Play services the map cannot be shown, so the platform's error dialog is
        // offered. Request code 10 goes to any resolution activity it starts.
        int statusa = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (statusa != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusa,
                    this, requestCode);
            dialog.show();
        } else {
            // Before the map is ready, onMapReady calls this again.
            if (googleMap == null)
                return;
            // These names match the ones the menu writes. Any other value, including the
            // preference default "normal", falls back to the normal map. "Satelite" selects the
            // hybrid type here, while the menu selects the plain satellite type.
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
            // Buckets the heading into eight 45° sectors for the icon: 100° gives 2.22, which
            // rounds to 2. 350° gives 7.78, which rounds to 8 and wraps to 0.
            int heading = (int) (Math.round(m_heading / 45) % 8);
            System.out.println("veh = " + m_vehicle_type);

            // A status that matches none of the four constants leaves status and mapResource as
            // they were after the last update.
            if (m_status == Constants.IN_MOTION) {
                status = "Motion";
                mapResource = PickVehicleHistory.getgreen(heading);
            } else if (m_status == Constants.IDLING) {
                status = "Idling";
                mapResource = PickVehicleHistory.getyellow(heading);
            } else if (m_status == Constants.STOP) {
                status = "Stop";
                mapResource = PickVehicleHistory.getred();
            } else if (m_status == Constants.NOTWORKING) {
                status = "Not Working";
                mapResource = PickVehicleHistory.getred();
            }
            double latiitde, longid;
            latiitde = m_latitude;
            longid = m_longitude;
            // Added before any drawing, so a size of 1 means the first update and a larger size
            // means a previous point exists.
            arrayPoints.add(new LatLng(latiitde, longid));
            // The first position creates the marker that the my-location menu item measures
            // against. Each later position replaces it with a new marker at the previous point and
            // animates that to the new one.
            if (arrayPoints.size() == 1) {
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latiitde, longid))
                        .title(m_vehicle_no + "\nStatus :" + status + "\nSpeed : " + m_speed + " Km/Hr " + "\nDateTime : " + m_dateNtime + "\nAC Status : " + acstatus1string + "\nTemperature : " + temperaturestring + "\nDistance : " + m_distance + " Kms" + " \nAddress : ")
                        .snippet(address)
                        .icon(BitmapDescriptorFactory.fromResource(mapResource)));

            }


            // Fits the camera to the whole path so far, with 90 px padding.
            for (int j = 0; j < arrayPoints.size(); j++) {
                builder.include(arrayPoints.get(j));

            }

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 90);
            googleMap.animateCamera(cu);

            // Animate from the previous point, which exists only from the second update on.
            if (arrayPoints.size() > 1) {
                int size = arrayPoints.size();
                double lati = arrayPoints.get(size - 2).latitude;
                double longi = arrayPoints.get(size - 2).longitude;
                // The old marker is removed and a new one is built with the current title and
                // icon. It is placed at the previous point so the animation starts there.
                marker.remove();
                Marker marker1 = googleMap.addMarker(new MarkerOptions()
                        .title(m_vehicle_no + "\nStatus :" + status + "\nSpeed : " + m_speed + " Km/Hr " + "\nDateTime : " + m_dateNtime + "\nAC Status : " + acstatus1string + "\nTemperature : " + temperaturestring + "\nDistance : " + m_distance + " Kms" + " \nAddress : ")
                        .snippet(address)
                        .position(new LatLng(lati, longi))
                        .icon(BitmapDescriptorFactory.fromResource(mapResource)));
                marker = marker1;

                animateMarker(new LatLng(latiitde, longid), marker1);

            }

        }
    }


    private String getDeviceListPayload() {

        // Preferences are read again on each call, so the credentials sent are the current ones.
        pref = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        GetDeviceRequest payload = new GetDeviceRequest();
        payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
        payload.setIMEI(pref.getString("imeiPreference", null));
        payload.setPassword(pref.getString("passwordPreferenmce", null));
        payload.setPhoneModel(pref.getString("phoneModelPreference", null));
        payload.setRegID(pref.getString("regIdPreference", null));
        payload.setUserName(pref.getString("userNamePreference", null));
        // Throws NumberFormatException if the extra is missing or not a number.
        payload.setDeviceid(Integer.parseInt(live_device_id));

        ObjectMapper objectMapper = new ObjectMapper();
        String payloadData = null;
        try {
            payloadData = objectMapper.writeValueAsString(payload);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if serialization failed, and the task then receives null as its payload.
        return payloadData;
    }

    @Override
    protected void onStop() {
        mHandler.removeMessages(0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        // Stops the Volley queue's dispatchers, so queued address requests are not sent after
        // destruction.
        if (requestQueue != null) requestQueue.stop();
        if (googleMap != null) {
            googleMap.clear();
            System.gc();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map2, menu);
        return true;
    }

    Tracker gps;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_my_location:
                // Creates a new Tracker on each tap to read the phone's current position.
                gps = new Tracker(LiveTracking.this);
                // check if GPS enabled
                if (gps.canGetLocation()) {

                    mylatitude = gps.getLatitude();
                    mylongitude = gps.getLongitude();
                    if (googleMap != null) {

                        final LatLng my_location = new LatLng(mylatitude, mylongitude);

                        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
                        myLocationResource = R.drawable.ic_latitude;
                        // The my-location marker has no title, so the info-window adapter labels
                        // it "My Address:".
                        googleMap.addMarker(new MarkerOptions()
                                .position(my_location)
                                .icon(BitmapDescriptorFactory.fromResource(myLocationResource)));
                        // marker here is the vehicle marker, still null before the first successful
                        // device update.
                        if (mapView.getViewTreeObserver().isAlive()) {

                            LatLngBounds bounds = new LatLngBounds.Builder()
                                    .include(my_location)
                                    .include(marker != null ? marker.getPosition() : my_location).build();
                            // Fits both the phone and the vehicle in view, with 60 px padding.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
                        }
                    }
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }
                return true;

            case R.id.normal_view2:
                if (Online.isOnline(this)) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    display = "Normal";
                } else {
                    Toast.makeText(this, "Please Connect to the internet ",
                            Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.satelite_view2:
                if (Online.isOnline(this)) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    display = "Satelite";
                } else {
                    Toast.makeText(this, "Please Connect to the internet ",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.tarran_view2:
                if (Online.isOnline(this)) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    display = "Tarran";
                } else {
                    Toast.makeText(this, "Please Connect to the internet ",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        // Tapping any marker, whether the vehicle or my-location, fetches the address of its
        // position.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {

                latlong = marker.getPosition();
                // The pending poll is replaced by one 20 s from now, so polling waits while the
                // address is looked up.
                mHandler.removeMessages(0);
                mHandler.postDelayed(poll, 20000);
                clickedMarker = marker;
                clickedMarker.hideInfoWindow();
                getAddressViaRest(latlong.latitude, latlong.longitude);
                mapcount = mapcount + 1;

                // Returning true skips the map's default tap handling, so only the address
                // callbacks open the info window.
                return true;
            }
        });

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


            @Override
            public View getInfoWindow(Marker marker) {

                return null;

            }

            @Override
            public View getInfoContents(final Marker marker) {

                // The content is rebuilt each time the window opens, so it shows the address
                // stored at that moment.
                View v = getLayoutInflater().inflate(R.layout.custom_info, null);
                TextView tvLat = (TextView) v.findViewById(R.id.info);
                tvLat.setTextColor(Color.BLACK);
                if (marker.getTitle() == null) {
                    tvLat.setText("My Address: " + address);
                } else {
                    tvLat.setText(marker.getTitle() + " " + address);
                }
                marker.setSnippet(address);
                return v;
            }
        });

        try {
            // A device update may have come before the map.
            if (listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
                initisal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback address lookup over SOAP for the last tapped position (latlong); its string
     * argument is only logged. On success it stores the reply in address but does not refresh any
     * open window.
     */
    private class GetAddressViaSoap extends AsyncTask<String, Void, ServiceResponse> {

        private ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ServiceResponse doInBackground(String... url) {
            ServiceResponse serviceResponse = new ServiceResponse();
            String result = null;
            String payload = url[0];
            System.out.println("Address" + payload);
            try {

                SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.ADDRESS_NULL_METHOD);

                PropertyInfo latitude = new PropertyInfo();
                latitude.setName("latitude");
                latitude.setValue(latlong.latitude);
                latitude.setType(double.class);
                PropertyInfo longitude = new PropertyInfo();
                longitude.setName("longitude");
                longitude.setValue(latlong.longitude);
                longitude.setType(double.class);

                request.addProperty(latitude);
                request.addProperty(longitude);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.setOutputSoapObject(request);
                // The .NET-style envelope and the MarshalDouble registration let the two double
                // properties be written into the request.
                envelope.dotNet = true;

                MarshalDouble md = new MarshalDouble();
                md.register(envelope);

                HttpTransportSE androidHttpTransport;
                // The HTTP call times out after 90000 ms (90 s).
                androidHttpTransport = new HttpTransportSE(Constants.URL_ADDRESS, 90000);

                androidHttpTransport.call(Constants.ADDRESS_NULL_ACTION, envelope);

                // A SOAP fault leaves result null, and the code below reports that as server
                // maintenance.
                if (!(envelope.bodyIn instanceof SoapFault)) {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    result = resultsRequestSOAP.getProperty(0).toString();
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }

                if (result != null) {
                    serviceResponse.setResponseMessage(result);
                    serviceResponse.setHavingException(false);
                } else {
                    serviceResponse.setHavingException(true);
                    serviceResponse.setResponseMessage("The server is under maintenance."
                            + " Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                serviceResponse = new ServiceResponse();
                serviceResponse.setHavingException(true);
                serviceResponse.setResponseMessage("Error Found!");
            }

            return serviceResponse;
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {


            super.onPostExecute(serviceResponse);
            if (serviceResponse != null) {
                if (!serviceResponse.isHavingException()) {

                    String result = serviceResponse.getResponseMessage();
                    System.out.println("RESULT " + result);
                    address = result;
                } else {
                    System.out.println("RESULT " + serviceResponse.getResponseMessage());
                }
            }
        }
    }


    /**
     * Shows a loading dialog, then asks the REST service for the address at the given point. On
     * reply it stores the "add" field in address and opens the tapped marker's window. On an error
     * or a missing field it shows a toast, and the dialog is closed in both cases.
     */
    public void getAddressViaRest(double latitude, double longitude) {

        closeLoadingDialog();
        progressDialog = ProgressDialog.show(this, "Loading", "Please Wait...");
        // The queue is created once and reused, then stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        String URL = Constants.REST_SERVICE_ADDRESS + SENDER_ID + "/" + partnerid + "/" + latitude + "/" + longitude;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            closeLoadingDialog();
                            address = response.getString("add");
                            clickedMarker.showInfoWindow();
                        } catch (Exception e) {
                            Toast.makeText(LiveTracking.this, "Unable to fetch address",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                Toast.makeText(LiveTracking.this, "Unable to fetch address", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Can be called at any time; it does nothing unless a dialog is showing.
     */
    void closeLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
