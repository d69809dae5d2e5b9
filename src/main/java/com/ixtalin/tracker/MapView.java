/*
 * Shows one tracked vehicle on a map, using the position, status and readings passed in the
 * starting intent, and fills in its distance and address from several services. onCreate reads the
 * extras and init picks a status label and a marker icon. Two background lookups then start: a
 * SOAP call for today's distance and address, and a reverse-geocode task whose geocoding reply is
 * handled in onTaskFinish. Each path that yields an address calls initilizeMap, which adds the
 * marker, moves the camera and sets an info window built from the fields, and it restarts
 * text-to-speech so onInit can read the address aloud. Address, status and coordinates live in
 * static fields, so the map callbacks, the tasks and any other instance of the class all read the
 * same values.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.GetDeviceRequest;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.GetAddressTask;
import com.ixtalin.tracker.task.MarshalDouble;
import com.ixtalin.tracker.task.UpdateAddressTask;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.Tracker;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Acts as the listener for the address task, the text-to-speech engine and the map fragment, so
 * all three report back to this activity.
 */
public class MapView extends FragmentActivity implements OnTaskFinishListener, TextToSpeech.OnInitListener,OnMapReadyCallback {
    private GoogleMap googleMap;
    Marker marker;
    Marker vehicleMarker;
    String distance;
    Dialog dialog;
    Tracker gps;
    Marker pinMarker;
    String display;
    /**
     * Status label set by init and read by the info window as MapView.status; an unknown status
     * code leaves it unchanged, so it keeps any earlier value or null.
     */
    public static String status;
    String dateTime;
    String displayName;
    String speed;
    ImageView cross;
    String SENDER_ID;
    /**
     * The vehicle's coordinates as raw intent strings. They go unparsed into the geocode and REST
     * URLs and are parsed only in initilizeMap and the directions item, so they must hold decimal
     * numbers.
     */
    public static String latitude_all;
    public static String longitute_all;
    String heading;
    int vehicletype;
    SharedPreferences sharedPrefs;
    SharedPreferences pref;
    EditText autosearchvehicle;
    ListView listviewVehicles;
    RelativeLayout rl;
    String partnerid;
    /**
     * Recreated after each address lookup so that its onInit callback speaks the new address; the
     * old engine is shut down first.
     */
    TextToSpeech textToSpeech = null;
    Cursor co = null;
    /**
     * Latest address text. Each lookup path overwrites it, and the info window and onInit read
     * whatever value it holds when they run.
     */
    public static String address = null;
    public static String addressmap2=null;
    int intentStatus,DeviceId,acstatus1;
    double temperature;
    boolean acstatus;
    int mapResource = 0;  // Resource id for Map Marker
    String Stoppagetime;
    private int i;
    String temperaturestring,acstatus1string;
    Context context;
    private int mapcount = 0;
    /**
     * Checked in onTaskFinish; nothing in this class changes it, so the geocode branch there runs
     * for every non-null response.
     */
    private int count = 0;
    private int  menucount= 0;
    Marker locationMarker=null;
    /**
     * Created lazily by the first REST lookup and shared by both lookups; onDestroy stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        autosearchvehicle = (EditText) findViewById(R.id.autoSearchmap);
        listviewVehicles = (ListView) findViewById(R.id.listViewVehicle);
        rl = (RelativeLayout) findViewById(R.id.rel);
        cross = (ImageView) findViewById(R.id.cross_btn);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Stays null if the preference was never saved, and then goes as null into the SOAP
        // request and the REST URL.
        partnerid = pref.getString("partnerPreference", null);
        SENDER_ID = Constants.SENDERID;
        latitude_all = getIntent().getStringExtra(Constants.LATITUDE);
        longitute_all = getIntent().getStringExtra(Constants.LONGITUDE);
        dateTime = getIntent().getStringExtra(Constants.DATETIME);
        speed = getIntent().getStringExtra(Constants.SPEED);
        distance = getIntent().getStringExtra(Constants.DISTANCE);
        displayName = getIntent().getStringExtra(Constants.DISPLAY_NAME);
        heading = getIntent().getStringExtra(Constants.HEADING);
        intentStatus = getIntent().getIntExtra(Constants.STATUS, 0);
        vehicletype = getIntent().getIntExtra(Constants.VEHICLE_TYPE, 0);
        // A missing device_id gives 0, which is still sent to the SOAP call and to
        // UpdateAddressTask.
        DeviceId = getIntent().getIntExtra("device_id", 0);
        acstatus=getIntent().getBooleanExtra(Constants.ACSTATUS1,false);
        // A missing extra gives -1, which the mapping below shows as Not Available, as it does any
        // value other than 0 or 1.
        acstatus1 = getIntent().getIntExtra(Constants.ACSTATUS1,-1);
        temperature = getIntent().getDoubleExtra(Constants.TEMPERATURE,0);
        Stoppagetime = getIntent().getStringExtra("StoppageReport");

        // Only IN_MOTION keeps the speed from the intent. Every other status shows a speed of 0.
        if(intentStatus != Constants.IN_MOTION)
        {
            speed = "0";
        }

        // Double.compare returns 0 only for exactly 3000.0, which is shown as Not Available. Any
        // other reading is shown as a number, so the default 0 for a missing extra shows as 0.0.
        int compare = Double.compare( temperature,3000.0);

        if(acstatus1 == 0)
        {
            acstatus1string="OFF";
        }
        else if(acstatus1 == 1)
        {
            acstatus1string="ON";
        }
        else {
            acstatus1string="Not Available";
        }

        System.out.println("ACSTATUS ! "+acstatus1);
        System.out.println("ACSTATUS String! "+acstatus1string);

        if(compare == 0){
            temperaturestring="Not Available";
        }
        else {
            temperaturestring=String.valueOf(temperature);
        }

        System.out.println("TEMP ! "+temperature);
        System.out.println("TEMP String! "+temperaturestring);

        // Read once here and applied in initilizeMap; the default lowercase normal matches none of
        // its cases and so falls through to the normal map.
        display = sharedPrefs.getString("prefmapdisplay", "normal");
        // Must run before any map setup, since it picks the marker icon and prefixes Stoppagetime
        // with the status word.
        init();


        try {
            // Only warns when offline; the lookups below are started either way.
            if (Online.isOnline(this)) {

            } else {
                Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both lookups run at once and can finish in either order, and each that gets an address
        // overwrites the shared address field.
        GetDistanceViaSoap getDistanceViaSoap = new GetDistanceViaSoap();
        getDistanceViaSoap.execute("");
        // The URL is made by filling the raw coordinate strings into a format. The activity is
        // passed to the task, and onTaskFinish expects a geocoding result wrapper back.
        new GetAddressTask(this).execute(String.format(Constants.REVERSE_GEOCODE_URL, latitude_all, longitute_all));
    }
    @Override
    protected void onDestroy() {
        // Ends an engine made by an address reply after onStop, and the address request threads.
        if (textToSpeech != null) textToSpeech.shutdown();
        if (requestQueue != null) requestQueue.stop();
        if (googleMap != null) {

            // Removes every marker added by initilizeMap.
            googleMap.clear();
            System.gc();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainnew, menu);
        return true;
    }
    @Override
    @SuppressLint("ShowToast")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens directions from the phone's current position to the vehicle by handing a maps
            // URL to whichever app handles ACTION_VIEW.
            case R.id.action_location_found:
                if (Online.isOnline(this)) {
                    gps = new Tracker(this);

                    // If location is off, the Tracker's own settings prompt is shown instead of
                    // directions.
                    if (gps.canGetLocation()) {

                        gps = new Tracker(this);

                        Log.d("Your Location", "latitude:" + gps.getLatitude() + ", longitude: " + gps.getLongitude());
                        Double lat = gps.getLatitude(), lon = gps.getLongitude();
                        // Double.valueOf throws for a null or non-numeric coordinate string, and
                        // nothing in this method catches it.
                        Double newlat = Double.valueOf(latitude_all);
                        Double newlong = Double.valueOf(longitute_all);
                        // Locale.ENGLISH keeps the decimal point as a dot whatever the device
                        // locale, and %f writes six decimals, so 12.5 becomes 12.500000.
                        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", lat, lon, newlat, newlong);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);

                    } else {
                        gps.showSettingsAlert();
                    }
                } else {
                    Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
                }
                return true;

            // Each map-type item acts only when online and once the map has been delivered.
            // Otherwise it warns or does nothing, but still reports the item as handled.
            case R.id.tarran_view:
                if (Online.isOnline(this)) {

                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }

                } else {
                    Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_LONG).show();

                }
                return true;

            case R.id.satelite_view:
                if (Online.isOnline(this)) {
                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                    }

                } else {
                    Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.normal_view:
                if (Online.isOnline(this)) {

                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    }

                } else {
                    Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_LONG).show();

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Draws the vehicle at the given coordinates and can be called several times, once per address
     * reply. Each call that reaches the ready branch adds one more marker and points
     * locationMarker at it, while earlier markers stay until onDestroy clears the map.
     */
    private void initilizeMap(String latitude, String longitude){
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());
        int requestCode = 10;
        Dialog dialog;
        // Without Play services no map is drawn; speech is stopped and the library's error dialog
        // is shown with request code 10.
        if (status != ConnectionResult.SUCCESS) {
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    requestCode);
            dialog.show();
        } else {

            // If the map is not ready yet, this asks for it and runs again once it is there.
            if (googleMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        initilizeMap(latitude, longitude);
                    }
                });
            } else {

                // The preference values Satelite and Tarran are matched exactly as spelled.
                // Satelite gives the hybrid map, and anything else, empty or null gives the normal
                // map.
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

                // parseDouble throws on null or non-numeric text. Calls from onTaskFinish and from
                // the REST listeners are inside their try blocks, so such a failure only prints a
                // trace or shows the address toast.
                Double mlatitude = Double.parseDouble(latitude);
                Double mlongitude = Double.parseDouble(longitude);
                LatLng markerLoc = new LatLng(mlatitude, mlongitude);
                // Bearing 360 is the same as 0, so north stays up; zoom 16 and tilt 30 set how
                // close and how angled the view is.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(markerLoc).zoom(16).bearing(360).tilt(30)
                        .build();
                // Every branch of init assigns mapResource, so the icon here is never the initial
                // 0.
                locationMarker = googleMap
                        .addMarker(new MarkerOptions()
                                .position(
                                        new LatLng(mlatitude,
                                                mlongitude))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(mapResource)));

                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));

                if (googleMap == null) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! unable to create maps",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
       // Set again on every call, replacing the previous adapter, and it serves every marker on
       // the map.
       if (googleMap != null)
       googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // inside.
                return null;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.custom_info, null);

                marker.hideInfoWindow();
                // The vehicle marker is told apart by comparing its latitude, as Double text, with
                // the intent string. A latitude of 12.5 gives 12.5 and matches, but an intent
                // value of 12.50 does not, so that marker would show My Location.
                double dlat = marker.getPosition().latitude;
                String slat = String.valueOf(dlat);
                if (slat.equals(latitude_all)) {
                    TextView tvLat = (TextView) v.findViewById(R.id.info);
                    // Built when the marker is tapped, so it shows the distance, status and
                    // address as they stand then, not as they were when the marker was added.
                    String markerText = displayName + "\nStatus :" + MapView.status
                            + "\nSpeed : "
                            + speed + " Km/Hr" + " \nDateTime : "
                            + dateTime + "\nAC Status : "
                            + acstatus1string + "\nTemperature : "
                            + temperaturestring + "\n Vehicle Status : "
                            + Stoppagetime + "\nDistance : " + distance
                            + " Kms" + " \nAddress : " + address;
                    tvLat.setText(markerText);
                    tvLat.setTextColor(Color.BLACK);
                } else {
                    TextView tvLat = (TextView) v.findViewById(R.id.info);
                    String markerText = "My Location";
                    tvLat.setText(markerText);
                    tvLat.setTextColor(Color.BLACK);
                }

                return v;
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            Boolean speakAddress = sharedPrefs.getBoolean("prefselectvolume", true);

            int result = textToSpeech.setLanguage(Locale.UK);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                if (address != null && speakAddress) {
                    // QUEUE_FLUSH drops anything still being spoken, so only the newest address is
                    // read.
                    textToSpeech.speak(address, TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }
    /**
     * Builds a GetDeviceRequest from the values saved in MyPref and returns it as JSON text, or
     * null if Jackson fails; each missing preference is set as null.
     */
    private String getDeviceListPayload() {
        // Data Being passed in the Request Body
        pref = getApplicationContext().getSharedPreferences("MyPref",
                MODE_PRIVATE);

        GetDeviceRequest payload = new GetDeviceRequest();
        payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
        payload.setIMEI(pref.getString("imeiPreference", null));
        payload.setPassword(pref.getString("passwordPreferenmce", null));
        payload.setPhoneModel(pref.getString("phoneModelPreference", null));
        payload.setRegID(pref.getString("regIdPreference", null));
        payload.setUserName(pref.getString("userNamePreference", null));

        ObjectMapper objectMapper = new ObjectMapper();
        String payloadData = null;

        try {
            payloadData = objectMapper
                    .writeValueAsString(payload);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return payloadData;
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

    }

    @Override
    public void onTaskFinish(ServiceResponse serviceResponse) {
        if (serviceResponse != null) {
            try {
                System.out.println(" COUNT = " + count);

                if (count == 0) {
                    // A failed cast, a null status or an empty result list throws here, and the
                    // catch below only prints it, so nothing is drawn from this call.
                    GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse.getResponseObject();
                    String status = resultWrapper.getStatus();
                    if(status.equals("OK"))
                    {
                        initilizeMap(latitude_all, longitute_all);
                        // Only the first result's formatted address is used; the map was already
                        // set up a line earlier, and the info window reads the address when
                        // tapped.
                        address = resultWrapper.getResults().get(0).getFormattedAddress();
                        UpdateAddressTask task = new UpdateAddressTask(this);
                        // Sends the coordinates, the new address, the device id and the intent's
                        // time to UpdateAddressTask, all as strings.
                        task.execute(latitude_all, longitute_all, address, String.valueOf(DeviceId), dateTime);
                    }
                    else if(status.equals("OVER_QUERY_LIMIT"))
                    {
                        address = "";
                        initilizeMap(latitude_all, longitute_all);

                    }
                    else if(status.equals("ZERO_RESULTS"))
                    {
                        System.out.println("ZERO_RESULTS");
                        address = "";
                    }
                    else if(status.equals("UNKNOWN_ERROR"))
                    {
                        address = "";
                    }
                    // Runs for every status, so onInit fires once more and speaks whatever address
                    // now holds, as long as it is not null.
                    if (textToSpeech != null) textToSpeech.shutdown();
                    textToSpeech = new TextToSpeech(this, this);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map from the onCreate request; initilizeMap may also set it through its own
        // request.
        this.googleMap=googleMap;
    }


    /**
     * Fetches today's distance and an address for the device from the SOAP service off the main
     * thread. Any failure ends in onPostExecute starting the REST address lookup.
     */
    private class GetDistanceViaSoap extends AsyncTask<String, Void, ServiceResponse> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ServiceResponse doInBackground(String... url) {

            ServiceResponse serviceResponse = new ServiceResponse();
            String result = null;

            try {
                SoapObject request = new SoapObject(Constants.NAMESPACE,
                        "CURRENT_DAY_DISTANCE");
                request.addProperty("accountId", partnerid);
                request.addProperty("deviceId", DeviceId);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the request in the form .NET services expect, and
                // MarshalDouble is registered so double values can be serialized.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                MarshalDouble md = new MarshalDouble();
                md.register(envelope);

                // 60000 ms is the timeout for the HTTP call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL, 60000);

                androidHttpTransport.call(
                        "http://tempuri.org/CURRENT_DAY_DISTANCE", envelope);

                // A fault body leaves result null, which leads to the maintenance branch below.
                if (!(envelope.bodyIn instanceof SoapFault)) {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    result = resultsRequestSOAP.getProperty(0).toString();
                }

                if (result != null) {
                    serviceResponse.setResponseMessage(result);
                    serviceResponse.setHavingException(false);
                    Log.d("WSRESPONSE3", serviceResponse.getResponseMessage()
                            + "ALEX");

                    // The SOAP body's first property is a JSON string holding "Result" (the
                    // distance) and "Add". If either key is missing or unparsable, the catch below
                    // returns "Error Found!" and onPostExecute starts the REST lookup.
                    JSONObject jsonObject = new JSONObject(serviceResponse.getResponseMessage());

                    // Rounds to two decimals: a Result of 12.3456 becomes 1234.56, rounds to 1235,
                    // and divides back to 12.35.
                    double distance = Math.round(Double.parseDouble(jsonObject.getString("Result")) * 100.0) / 100.0;

                    // Qualified with MapView.this because the local distance hides the field.
                    MapView.this.distance = String.valueOf(distance);
                    address=jsonObject.getString("Add");

                    // Starts the REST lookup from the background thread as well. Volley runs its
                    // listeners on the main thread, where initilizeMap touches the map.
                    getAddressViaRest();

                } else {
                    // If String returned is null which means something bad
                    // happened on the server side
                    serviceResponse.setHavingException(true);
                    serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");

                    return serviceResponse;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WSRESPONSE2", String.valueOf(e.getMessage()));
                // A fresh response drops any message set before the failure.
                serviceResponse = new ServiceResponse();
                serviceResponse.setHavingException(true);
                serviceResponse.setResponseMessage("Error Found!");
                return serviceResponse;
            }

            return serviceResponse;
        }

        @Override
        protected void onPostExecute(ServiceResponse serviceResponse) {
            super.onPostExecute(serviceResponse);

            // Runs on the main thread. Both failure messages, maintenance and Error Found!, lead
            // to the same REST lookup.
            if (serviceResponse != null) {
                if (!serviceResponse.isHavingException()) {
                    String result = serviceResponse.getResponseMessage();
                    System.out.println("RESULT " + result);
                    address=result;
                } else {
                    System.out.println("RESULT " + serviceResponse.getResponseMessage());
                    // Without the distance the address is still looked up and the map set up.
                    getAddressViaRest();
                }

            }

        }

    }
    /**
     * Asks the tracking REST service for an address at the vehicle's coordinates. An answer longer
     * than four characters is used and the map is drawn. A shorter one, such as the four-character
     * Test, falls back to getAddressViaRestSecond.
     */
    public void getAddressViaRest() {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // The path is plain concatenation of the sender id, partner id and raw coordinate strings,
        // so a null partner id becomes the text null in the URL.
        String URL = Constants.REST_SERVICE_ADDRESS + SENDER_ID + "/" + partnerid + "/" + latitude_all + "/" + longitute_all;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (
                Request.Method.GET,
                URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A reply without add throws JSONException, which is caught below and
                            // shows the same toast as a network error.
                            String responseAddress = response.getString("add");

                            if(responseAddress.length() > 4){
                                // The new engine is made before address is set, but its onInit
                                // callback arrives later, so it still speaks the new address.
                                if (textToSpeech != null) textToSpeech.shutdown();
                                textToSpeech = new TextToSpeech(MapView.this, MapView.this);
                                address  = response.getString("add");
                                initilizeMap(latitude_all, longitute_all);
                            }
                            else
                            {
                                getAddressViaRestSecond();

                            }

                        } catch (Exception e) {
                            Toast.makeText(MapView.this,"Unable to fetch address",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a toast; the map is not drawn from this
                        // path.
                        Toast.makeText(MapView.this,"Unable to fetch address",Toast.LENGTH_SHORT).show();
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Last fallback: reverse geocoding by the public Nominatim service, whose display_name field
     * becomes the address.
     */
    public void getAddressViaRestSecond() {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Only display_name is read from the reply; the other query parameters shape what the
        // service returns.
        String URL = "https://nominatim.openstreetmap.org/reverse?format=json&lat=" + latitude_all + "&lon=" + longitute_all + "&zoom=18&addressdetails=1";
        Log.d("AddressRequest",URL);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (
                Request.Method.GET,
                URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Unlike the first lookup there is no length check, so any
                            // display_name is accepted and drawn.
                            if (textToSpeech != null) textToSpeech.shutdown();
                            textToSpeech = new TextToSpeech(MapView.this, MapView.this);
                            address  = response.getString("display_name");
                            initilizeMap(latitude_all,longitute_all);

                        } catch (Exception e) {
                            Toast.makeText(MapView.this,"Unable to fetch address",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MapView.this,"Unable to fetch address",Toast.LENGTH_SHORT).show();
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Turns the status code into the label, the Stoppagetime prefix and a marker icon chosen by
     * vehicle type. Types 1, 2 and 4 to 11 have their own icons, and any other type, 3 included,
     * gets the car. For example, IDLING with type 2 gives Idling, Idle plus the time, and
     * yellow_truck.
     */
    void init() {

        if (intentStatus == Constants.IN_MOTION) {

            {
                status = "Motion";

                // A missing StoppageReport extra gives Running null, since Java joins a null
                // string as the text null.
                Stoppagetime="Running "+Stoppagetime;
                if (vehicletype == 1) {
                    mapResource = R.drawable.bus_22_0;
                } else if (vehicletype == 2) {
                    mapResource = R.drawable.green_truck;
                } else if (vehicletype == 4) {
                    mapResource = R.drawable.bike_22_0;
                }else if (vehicletype == 5) {
                    mapResource = R.drawable.greenman;
                }else if (vehicletype == 6) {
                    mapResource = R.drawable.erish_green;
                }else if (vehicletype == 7) {
                    mapResource = R.drawable.arrow_green;
                }else if (vehicletype == 8) {
                    mapResource = R.drawable.poplane_small_green;
                }else if (vehicletype == 9) {
                    mapResource = R.drawable.ambul_small_greeen;
                }else if (vehicletype == 10) {
                    mapResource = R.drawable.tractor_green;
                }else if (vehicletype == 11) {
                    mapResource = R.drawable.jcb_green;
                } else {
                    mapResource = R.drawable.green_car;
                }

            }
        }

        else if (intentStatus == Constants.IDLING) {

            {
                status = "Idling";

                Stoppagetime="Idle "+Stoppagetime;
                if (vehicletype == 1) {
                    mapResource = R.drawable.bus_23_0;
                } else if (vehicletype == 2) {
                    mapResource = R.drawable.yellow_truck;
                } else if (vehicletype == 4) {
                    mapResource = R.drawable.bike_23_0;
                }else if (vehicletype == 5) {
                    mapResource = R.drawable.yellowman;
                }else if (vehicletype == 6) {
                    mapResource = R.drawable.erish_yellow;
                }else if (vehicletype == 7) {
                    mapResource = R.drawable.arrow_yellow;
                }else if (vehicletype == 8) {
                    mapResource = R.drawable.poplane_small_orange;
                }else if (vehicletype == 9) {
                    mapResource = R.drawable.ambul_small_yellow;
                }else if (vehicletype == 10) {
                    mapResource = R.drawable.tractor_yellow;
                }else if (vehicletype == 11) {
                    mapResource = R.drawable.jcb_yellow;
                } else {
                    mapResource = R.drawable.yellow_car;
                }
            }

        }
        //stoped
        else if (intentStatus == Constants.STOP) {
            {
                status = "Stop";

                Stoppagetime="Stopped "+Stoppagetime;
                if (vehicletype == 1) {
                    mapResource = R.drawable.bus_21_0;
                } else if (vehicletype == 2) {
                    mapResource = R.drawable.truck_21;
                } else if (vehicletype == 4) {
                    mapResource = R.drawable.bike_21_0;
                }else if (vehicletype == 5) {
                    mapResource = R.drawable.redman;
                }else if (vehicletype == 6) {
                    mapResource = R.drawable.erish_red;
                }else if (vehicletype == 7) {
                    mapResource = R.drawable.arrow_red;
                }else if (vehicletype == 8) {
                    mapResource = R.drawable.poplane_small_red;
                }else if (vehicletype == 9) {
                    mapResource = R.drawable.ambul_small_red;
                }else if (vehicletype == 10) {
                    mapResource = R.drawable.tractor_red;
                }else if (vehicletype == 11) {
                    mapResource = R.drawable.jcb_red;
                } else {
                    mapResource = R.drawable.red_car;
                }            }

        } else if (intentStatus == Constants.NOTWORKING) {
            {
                status = "Not Working";

                Stoppagetime="Not Working "+Stoppagetime;
                if (vehicletype == 1) {
                    mapResource = R.drawable.bus_24_0;
                } else if (vehicletype == 2) {
                    mapResource = R.drawable.blue_truck;
                } else if (vehicletype == 4) {
                    mapResource = R.drawable.bike_24_0;
                }else if (vehicletype == 5) {
                    mapResource = R.drawable.blueman;
                }else if (vehicletype == 6) {
                    mapResource = R.drawable.erish_blue;
                }else if (vehicletype == 7) {
                    mapResource = R.drawable.arrow_blue;
                }else if (vehicletype == 8) {
                    mapResource = R.drawable.poplane_small_blue;
                }else if (vehicletype == 9) {
                    mapResource = R.drawable.ambul_small_blue;
                }else if (vehicletype == 10) {
                    mapResource = R.drawable.tractor_blue;
                }else if (vehicletype == 11) {
                    mapResource = R.drawable.jcb_blue;
                } else {
                    mapResource = R.drawable.blue_car;
                }

            }
        } else {

            // An unknown status only sets the blue_car icon; status and Stoppagetime are left
            // unchanged.
            mapResource = R.drawable.blue_car;


        }

    }

}
