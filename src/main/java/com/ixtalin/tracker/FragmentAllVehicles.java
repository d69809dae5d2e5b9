/*
 * Shows a map with one marker per tracked vehicle, a search box that filters vehicles into a list,
 * and menu items for the map type and the user's own location. When online, onCreateView starts
 * the map loading and starts GetDeviceTask, which posts a SOAP request built from the saved
 * credentials. Whichever of the device list and the map arrives second leads to initisal drawing
 * the markers. A marker tap starts GetAddressTask, which on success passes on to
 * getAddressViaRest, a Volley lookup whose address fills the info window drawn by the adapter the
 * task installs. The field count tells each task's onPostExecute which kind of result it holds: 1
 * for the device list, 2 after a marker tap.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtalin.tracker.model.DeviceListResponseWrapper;
import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.GetDeviceRequest;
import com.ixtalin.tracker.model.Result;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.ConnectionManager;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.Tracker;
import com.ixtalin.tracker.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;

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
 * Implements OnItemClickListener for the vehicle list and TextWatcher for the search box, so
 * onCreateView wires both to this fragment itself.
 */
@SuppressLint("NewApi") public class FragmentAllVehicles extends Fragment implements OnItemClickListener,TextWatcher
{ 
	
	private MapView mapview;
	/**
	 * Null until onMapReady assigns it, and initisal returns early while it is null.
	 */
	private GoogleMap googleMap = null;
	private LatLng latlong;
	String address=null,SENDER_ID;
	/**
	 * Parsed device list from GetDeviceTask, which is null until the first response has been
	 * parsed.
	 */
	DeviceListResponseWrapper listResponse;
	SharedPreferences sharedPrefs,pref;
	/**
	 * marker is the marker initisal added last. clickedMarker is the marker tapped last, whose
	 * info window the address lookups reopen.
	 */
	Marker marker,clickedMarker;
	RelativeLayout rl;
	EditText autosearchvehicle;
	ListView listviewVehicles;
	/**
	 * mapResource is the drawable id chosen for the vehicle initisal is drawing.
	 * myLocationResource is the icon for the my-location marker.
	 */
	int mapResource=0,myLocationResource=0,DeviceId;
	private double m_heading = 1.0;
	/**
	 * i is initisal's loop index. count picks the branch in both tasks' onPostExecute: it is set
	 * to 1 when the device request starts and to 2 on each marker tap. mapcount counts taps, and
	 * the tasks compare it with 0 and 1 to tell the first tap from later ones.
	 */
	private int i,count=0,mapcount=0;
	ImageView cross;
	String status,display,partnerid;
	/**
	 * Static so that both inner tasks can reach it. It holds the application context set in
	 * onCreate, and GetAddressTask's constructor assigns it again.
	 */
	static Context context;
	/**
	 * Markers drawn by initisal, in the order of the vehicles that have a last location.
	 * onMapReady draws only while this list is empty, and onItemClick searches it by title.
	 */
	ArrayList<Marker> markerlist=new ArrayList<Marker>();
	/**
	 * Dialog for the Volley address lookup, closed by closeLoadingDialog. The two tasks keep
	 * dialogs of their own.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Created on the first address lookup and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	Tracker gps;private double mylatitude,mylongitude;
	Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Application context, used for preferences, toasts, the list adapters and the tasks.
		context = getActivity().getApplicationContext();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Map type name chosen in settings. initisal compares it case-sensitively with "Satelite",
		// "Normal" and "Tarran", so the default "normal" falls through to the normal map.
		display=sharedPrefs.getString("prefmapdisplay", "normal");
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Partner id placed in the REST address URL. If it was never saved it is null, and the
		// concatenated URL then holds the text null.
		partnerid=pref.getString("partnerPreference", null);
		SENDER_ID = Constants.SENDERID;
		 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootview=inflater.inflate( R.layout.mapview, container, false);
		autosearchvehicle=(EditText) rootview.findViewById(R.id.autoSearchmap);
		listviewVehicles=(ListView) rootview.findViewById(R.id.listViewVehicle);
		// When offline, none of the map, the menu, the search wiring or the device request is set
		// up: only the inflated view is returned and a toast is shown.
		if (Online.isOnline(getActivity()))
			{
		
			
			mapview =(MapView) rootview.findViewById(R.id.map);
			// MapView needs the host's lifecycle calls forwarded to it, starting with onCreate
			// here. onResume, onPause, onLowMemory and onDestroy pass on the rest.
			mapview.onCreate(savedInstanceState);
		 
			// Initialises the maps library so that BitmapDescriptorFactory and CameraUpdateFactory
			// work even before the map is ready.
			MapsInitializer.initialize(this.getActivity());
			// The options menu is turned on only along this online path, so its map-type and
			// location items exist only when the map was created.
			setHasOptionsMenu(true);
		 mapview.getMapAsync(new OnMapReadyCallback() {
			      
			    @Override
			    public void onMapReady(GoogleMap googlemap) {
			      // Stored for initisal, the lifecycle callbacks and the menu items to use.
			      googleMap = googlemap;
			      try
			      {
			    	  // The device list may have come before the map. markerlist is filled once it is
			    	  // drawn, so a view made again on going back waits for its own list.
			    	  if(markerlist.isEmpty() && listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
			    		  initisal();
			      }
			      catch(Exception e)
			      {
			    	  e.printStackTrace();
			      }
			      
			      
			    }
		 		});
			
		 rl=(RelativeLayout) rootview.findViewById(R.id.rel);
			rl.setVisibility(View.VISIBLE);
		
		 
		  cross=(ImageView) rootview.findViewById(R.id.cross_btn);
		 
		
		listviewVehicles.setOnItemClickListener(this);
		// Hides the keyboard, clears the search box and leaves the result list with no rows,
		// because resultList never gains any items.
		cross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autosearchvehicle.getWindowToken(), 0);
				
				
				ArrayList<com.ixtalin.tracker.model.Result> resultList=new ArrayList<com.ixtalin.tracker.model.Result>();
				
				// Clearing the box also fires onTextChanged, which sets an empty adapter as well.
				autosearchvehicle.setText("");
				if(listResponse != null && listResponse.getResult() != null)
				for(Result result:listResponse.getResult())
				{
				
				resultList.remove(result);
				}
				 Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
					listviewVehicles.setAdapter(adapter);
					adapter.notifyDataSetChanged();

			}
		});
		autosearchvehicle.addTextChangedListener(this);
	
				try
				{
					 // GetDeviceTask posts a SOAP call carrying the JSON from
					 // getDeviceListPayload. count is set to 1 after execute but still before the
					 // result is used, because onPostExecute runs later on this same main thread.
					 GetDeviceTask task = new GetDeviceTask(context);
				    task.execute(getDeviceListPayload());
				    count=1;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			
		}else{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
		
		
		return rootview;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mapview is only created in onCreateView when online, so each lifecycle call forwarded to
		// it first checks that it was made.
		if (mapview != null)
			{ mapview.onResume(); }
		else
			{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
		// The screen stays on while this fragment is resumed; onPause clears the same flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mapview != null)
			{mapview.onPause();}
		else
			{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
		if (mapview != null)
			{mapview.onLowMemory();	}
		else
			{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
	}
	@Override
	public void onDestroy() {super.onDestroy();
	// Stops the Volley dispatcher threads created by the first address lookup.
	if (requestQueue != null) {requestQueue.stop();}
	
	if (mapview != null)
		{ mapview.onDestroy();
		if (googleMap!= null){googleMap.clear();}
		}
	else
		{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
	}
	
	@Override
	public void onDestroyView() {
	    // Removes every marker and overlay from the map before the view is torn down.
	    if (googleMap!= null){googleMap.clear();}
	    super.onDestroyView();

	}
	
	/**
	 * Places one marker per device in listResponse, fits the camera around them, and installs the
	 * info window and marker click handlers. Runs after GetDeviceTask has stored a device list
	 * with a success status, and uses googleMap as assigned in onMapReady, which calls it when the
	 * list came first.
	 */
	private void initisal()
	{
		
			// If Google Play services cannot be used, only its error dialog is shown, with request
			// code 10 passed along, and nothing is drawn.
			int statusa=	GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());
			if (statusa != ConnectionResult.SUCCESS)
			{
				
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusa, getActivity(), requestCode);
				dialog.show();
				
			 }
				else 
				{ 
					// Before the map is ready, onMapReady calls this again.
					if(googleMap == null)
						return;
					System.gc();
					// For example, "Satelite" gives the hybrid map and "Tarran" the terrain map,
					// while null, empty or any other value gives the normal map.
					if(display!=null && !display.equals("")){
					if(display.equals("Satelite"))
					{
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						}
					else {if(display.equals("Normal"))
						{
							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							
						}
						
					else{	if(display.equals("Tarran"))
							{
							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							
							}
						
						
						else
							{googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);}
						
						}
					}
				}
			else{googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			}
					
					
				// Gathers the position of every drawn marker so that the camera can frame them
				// all.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();	//for map
				// Each vehicle's data is read through listResponse.getResult().get(i), with the
				// field i as the index.
				for(i=0;i<listResponse.getResult().size();i++)
				{
					// A vehicle without a last location has no place on the map.
					if(listResponse.getResult().get(i).getLastLocation() == null)
						continue;
					
					
					
					int m_vehicle_type = listResponse.getResult().get(i).getVehicletype();
					int m_status =listResponse.getResult().get(i).getLastLocation().getStatus();
					m_heading =listResponse.getResult().get(i).getLastLocation().getHeading();
					// marker icon by vehicle type and status
					if(m_vehicle_type==1)
					{
					if (m_status==Constants.IN_MOTION)
					{
						
						mapResource=R.drawable.bus_22_0;
					
					}
					else
					{  
						if(m_status==Constants.IDLING)
						{
							mapResource=R.drawable.bus_23_0;						

						}
						else{
							if(m_status==Constants.STOP)
							{
								mapResource=R.drawable.bus_21_0;							

							}
							
							else{
								if (m_status==Constants.NOTWORKING)	
								{
									mapResource=R.drawable.bus_24_0;	
									
								}
								
								}
						}
					}
					}
					else
					{
						// For example, type 2 with status IDLING takes R.drawable.yellow_truck.
						// Types 1, 2 and 4 to 11 each have four drawables, one for each status
						// constant.
						if(m_vehicle_type==2)
						{
						if (m_status==Constants.IN_MOTION)
						{
							
							mapResource=R.drawable.green_truck;
							
						
						}
						else
						{  
							if(m_status==Constants.IDLING)
							{	
								mapResource=R.drawable.yellow_truck;
								
							}
							else{
								if(m_status==Constants.STOP)
								{
									mapResource=R.drawable.truck_21;
									
								}
								
								else{
									if (m_status==Constants.NOTWORKING)
									{
										mapResource=R.drawable.blue_truck;
										
									
									}
									
									}
							}
						}
						}
						else{
							if(m_vehicle_type==4)
							{
							if(m_status==Constants.IN_MOTION)
							{
								
								mapResource=R.drawable.bike_22_0;
								
								
							}
							else
							{  
								if(m_status==Constants.IDLING)
								{	
									mapResource=R.drawable.bike_23_0;
								
								}
								else{
									if(m_status==Constants.STOP)
									{
										mapResource=R.drawable.bike_21_0;
									
									}
									
									else{
										if (m_status==Constants.NOTWORKING)
										{
											mapResource=R.drawable.bike_24_0;
										
										}
									}
								}
							}
							}
							else{
								if(m_vehicle_type==5)
								{								
								if (m_status==Constants.IN_MOTION)
								{
									
									mapResource=R.drawable.greenman;
									
									
								}
								else
								{  
									if(m_status==Constants.IDLING)
									{	
										mapResource=R.drawable.yellowman;
									
									}
									else{
										if(m_status==Constants.STOP)
										{
											mapResource=R.drawable.redman;
											
										
										}
										
										else{
											if (m_status==Constants.NOTWORKING)
											{
												mapResource=R.drawable.blueman;
												
											
											}
											
											}
									}
								}
								}
								else{
									if(m_vehicle_type==6)
									{
									if (m_status==Constants.IN_MOTION)
									{
										
										mapResource=R.drawable.erish_green;
										
										
									}
									else
									{  
										if(m_status==Constants.IDLING)
										{	
											mapResource=R.drawable.erish_yellow;
										
										}
										else{
											if(m_status==Constants.STOP)
											{
												mapResource=R.drawable.erish_red;
											
											}
											
											else{
												if (m_status==Constants.NOTWORKING)
												{
													mapResource=R.drawable.erish_blue;
												
												}
												}
										}
									}
									}
									else{
										if(m_vehicle_type==7)
										{							
										if (m_status==Constants.IN_MOTION)
										{
											
											mapResource=R.drawable.arrow_green;
											
											
										}
										else
										{  
											if(m_status==Constants.IDLING)
											{	
												mapResource=R.drawable.arrow_yellow;
											
											}
											else{
												if(m_status==Constants.STOP)
												{
													mapResource=R.drawable.arrow_red;
												
												}
												
												else{
													if (m_status==Constants.NOTWORKING)	
													{
														mapResource=R.drawable.arrow_blue;
														
													
													}
													
													}
											}
										}
										}
										
										else{
											
											if(m_vehicle_type==8){
												
												if (m_status==Constants.IN_MOTION)
												{
													
													mapResource=R.drawable.poplane_small_green;
													
													
												}
												else
												{  
													if(m_status==Constants.IDLING)
													{	
														mapResource=R.drawable.poplane_small_orange;
													
													}
													else{
														if(m_status==Constants.STOP)
														{
															mapResource=R.drawable.poplane_small_red;
														
														}
														
														else{
															
															if (m_status==Constants.NOTWORKING)	
															{
																mapResource=R.drawable.poplane_small_blue;
																
															
															}
															
														}
													}
												}
											}
											
											else{
											if(m_vehicle_type==9){
												
												if (m_status==Constants.IN_MOTION)
												{
													
													mapResource=R.drawable.ambul_small_greeen;
													
													
												}
												else
												{  
													if(m_status==Constants.IDLING)
													{	
														mapResource=R.drawable.ambul_small_yellow;
													
													}
													else{
														if(m_status==Constants.STOP)
														{
															mapResource=R.drawable.ambul_small_red;
														
														}
														
														else{
															if (m_status==Constants.NOTWORKING)
															{
																mapResource=R.drawable.ambul_small_blue;
																
															
															}
															
															}
													}
												}
											}
											else{
												if(m_vehicle_type==10){
													
													if (m_status==Constants.IN_MOTION)
													{
														
														mapResource=R.drawable.tractor_green;
														
														
													}
													else
													{  
														if(m_status==Constants.IDLING)
														{	
															mapResource=R.drawable.tractor_yellow;
														
														}
														else{
															if(m_status==Constants.STOP)
															{
																mapResource=R.drawable.tractor_red;
															
															}
															
															else{
																if (m_status==Constants.NOTWORKING)	
																{
																	mapResource=R.drawable.tractor_blue;
																	
																
																}
																
																}
														}
													}
												}
												
												else{
													
													if(m_vehicle_type==11){
												
														if (m_status==Constants.IN_MOTION)
														{
															
															mapResource=R.drawable.jcb_green;
															
															
														}
														else
														{  
															if(m_status==Constants.IDLING)
															{	
																mapResource=R.drawable.jcb_yellow;
															
															}
															else{
																if(m_status==Constants.STOP)
																{
																	mapResource=R.drawable.jcb_red;
																
																}
																
																else{
																	if (m_status==Constants.NOTWORKING)
																	{
																		mapResource=R.drawable.jcb_blue;
																		
																	
																	}
																	
																	}
															}
														}
													}
													else{
													// Any type not tested above, such as 3 or 12, uses
													// the car drawables.
													if(m_status==Constants.IN_MOTION)	
													{
														
														mapResource=R.drawable.green_car;
														
														
													}
												else
												{  
													if(m_status==Constants.IDLING)
													{	
														mapResource=R.drawable.yellow_car;
													
													}
													else{
														if(m_status==Constants.STOP)
														{
															mapResource=R.drawable.red_car;
														
														}
														
														else{
															if(m_status==Constants.NOTWORKING)
															{
																mapResource=R.drawable.blue_car;
																
															
															}
										}
									}
								}
									}
									}
								}
							}
							}
								}
								}
							}
						}
					}
					// Status text for the title: IN_MOTION gives Motion, IDLING gives Idling, STOP
					// gives Stop and NOTWORKING gives Not Working.
					if(m_status==Constants.IN_MOTION)
					{status="Motion";}
					else
					{  

						if(m_status==Constants.IDLING)
						{status="Idling";}
						else{
							if(m_status==Constants.STOP)
							{status="Stop";}
							
							else{
								if(m_status==Constants.NOTWORKING)
								{status="Not Working";}
								
								}
						}
					}
					double latiitde=listResponse.getResult().get(i).getLastLocation().getLatitude();
					double longid=listResponse.getResult().get(i).getLastLocation().getLongitude();
						// The title puts the info text on separate lines, for example "Bus
						// 1\nStatus :Stop\nSpeed : <speed> Km/Hr \nDateTime : ...", and ends with
						// "Address : ". The snippet starts as the field address, which is null
						// until a lookup fills it. onItemClick relies on the name being the first
						// line.
						marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latiitde,longid)).title(listResponse.getResult().get(i).getDisplayName()+"\nStatus :"+status+"\nSpeed : "+listResponse.getResult().get(i).getLastLocation().getSpeedKPH()+" Km/Hr \nDateTime : "+listResponse.getResult().get(i).getLastLocation().getDateTime()+"\nDistance : "+listResponse.getResult().get(i).getLastLocation().getTotalDistance()+" Kms \nAddress : ").snippet(address).icon(BitmapDescriptorFactory.fromResource(mapResource)));
					markerlist.add(marker);
					builder.include(marker.getPosition());
				}
				
				// A padding of 90 pixels keeps the markers at the edges away from the map's
				// border.
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),90);
				googleMap.animateCamera(cu);
					
					// Until a marker tap makes GetAddressTask install a new adapter, info windows
					// show custom_info as inflated, only recoloured black. Returning null from
					// getInfoWindow keeps the default frame around these contents.
					googleMap.setInfoWindowAdapter(new InfoWindowAdapter(){

						 @Override
						 public View getInfoWindow(Marker marker){
						 	return null;
						 	 }

						 @Override
						public View getInfoContents(Marker marker){
							View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info, null);
							TextView info=(TextView) v.findViewById(R.id.info);
							info.setTextColor(Color.BLACK);
							return v;
						 }
						 
					});
					

			
					// A tap records the marker and its position, hides any open info window and
					// starts the reverse-geocode task. The window is reopened once an address
					// arrives.
					googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
					     @Override
					    	 public boolean onMarkerClick(Marker marker) {
					    	
					    	
					    		 latlong=marker.getPosition();
					    		 clickedMarker=marker;
					    		 marker.hideInfoWindow();
					    		 GetAddressTask task=new GetAddressTask(context);
										// REVERSE_GEOCODE_URL is a format string filled with the
										// tapped latitude and longitude.
										task.execute(String.format(Constants.REVERSE_GEOCODE_URL,latlong.latitude,latlong.longitude));
				
					    		    // count is set to 2 before GetAddressTask's onPostExecute can
					    		    // run, so that result goes to the address branch. mapcount
					    		    // becomes 1 on the first tap and 2 on the second.
					    		    count=2;
					    		    mapcount++;

					    		 // Returning true consumes the tap, so the map neither centres on
					    		 // the marker nor opens its info window by itself.
					    		 return true;}
					    		 });
					
		}
	}
	
	private String getDeviceListPayload()
	{
		 // Credentials are read again from MyPref on each call, and any missing key becomes a null
		 // property in the request.
		 pref = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);		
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
			// Jackson turns the request into JSON. On any failure the stack trace is printed and
			// null is returned, and GetDeviceTask then sends null as the argument.
			payloadData = objectMapper.writeValueAsString(payload);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu resource
         getActivity().getMenuInflater().inflate(R.menu.menu_map2, menu);
        
    }
   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {

		
		
		case R.id.action_my_location:
			
			// The marker added here has no title, which the address adapter later shows as "My
			// Address:".
			if (Online.isOnline(getActivity()))
			{
		        // call Gps class with the context
				gps = new Tracker(getActivity());
		        
		        // Check if GPS enabled
		        if(gps.canGetLocation()) 
		        {			        	
		            mylatitude = gps.getLatitude();
		            mylongitude = gps.getLongitude();
		            // The location marker is placed only once the map exists, and it is not added
		            // to markerlist, so the search never frames it.
		            if (googleMap != null) {
		            	LatLng my_location = new LatLng(mylatitude, mylongitude);
		            	myLocationResource=R.drawable.ic_latitude;
		            	googleMap.addMarker(new MarkerOptions().position(my_location).icon(BitmapDescriptorFactory.fromResource(myLocationResource)));
		            }
		        }
		        else
		        {
		            // Can't get location.
		            // GPS or network is not enabled.
		            // Ask user to enable GPS/network in settings.
		            gps.showSettingsAlert();
		        }
			}
		else{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
			
			 return true;
			 
			
		// Each map-type item needs a network connection and sets the type directly, overriding the
		// saved preference until initisal runs again.
		case R.id.normal_view2:
			if(Online.isOnline(getActivity()))
	        {  googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);}
			else{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
	        return true;
	       
	    case R.id.satelite_view2:
	        if(Online.isOnline(getActivity()))
	        {  googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);}
	        else{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
	        return true;
	       
	    case R.id.tarran_view2:
	    	if(Online.isOnline(getActivity()))
	        {  googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);}
			else{ Toast.makeText(context, "Please Connect to the internet ",Toast.LENGTH_LONG).show();}
       	 return true;
	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Rebuilds the list on each keystroke as a case-insensitive substring filter on display names.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty box (the cross button and item click call setText("")) shows an empty list.
		ArrayList<com.ixtalin.tracker.model.Result> resultList=new ArrayList<com.ixtalin.tracker.model.Result>();
    	// Any exception, for example listResponse still being null before the device list arrives,
    	// is swallowed and leaves the list as it was.
    	try{
    			Log.d("Text : ", s+" start = "+start+" before = "+before+" count = "+count);
				if(s.length() == 0)
				{
					for(Result result:listResponse.getResult())
					{
					
					resultList.remove(result);
					}
					Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
					listviewVehicles.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// For example, typing "bu" keeps "Bus 1" and "BUS 12" but not "Truck 3", and
					// the order follows the device list.
					for(Result result:listResponse.getResult())
					{
					if(result.getDisplayName().toLowerCase().contains(s.toString().toLowerCase()))
					{
					resultList.add(result);
					} 
					}
					Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
					listviewVehicles.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
    	}catch(Exception e)
    	{
    		
    	}
		
	}

	/**
	 * Closes the search results and frames the map on the markers whose name matches the tapped
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("click");
		Builder builder = new LatLngBounds.Builder();	//for map
		ArrayList<com.ixtalin.tracker.model.Result> resultList=new ArrayList<com.ixtalin.tracker.model.Result>();
		
		// Clearing the box runs onTextChanged, and the list is then set to empty again below.
		autosearchvehicle.setText("");
		for(Result result:listResponse.getResult())
		{
		
		resultList.remove(result);
		}
		 Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
			listviewVehicles.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// The cast needs each row view's tag to hold that row's Result.
			com.ixtalin.tracker.model.Result itemClickResult=(Result) view.getTag();
			// A vehicle without a last location has no marker, so nothing is framed for it.
			if(itemClickResult.getLastLocation() != null)
    		{  
			
			String selectedName=itemClickResult.DisplayName.toString();
				
			System.out.println("item = "+itemClickResult.getDisplayName());
					// Only initisal fills markerlist, and only after the map exists, so while the
					// list is empty no camera call is made.
					for(int i=0;i<markerlist.size();i++)
					{
						System.out.println("marker size "+markerlist.size( ));
						// The title's first line is the name, so "Bus 1" matches only a vehicle of
						// that name, not "Bus 12". Every match goes into the same bounds, and the
						// camera animates again after each one, ending on the box around all of
						// them.
						if(markerlist.get(i).getTitle().startsWith(selectedName + "\n"))
						{
							System.out.println(" marker "+markerlist.get(i).getTitle());
							
							builder.include(markerlist.get(i).getPosition());
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),90);
							googleMap.animateCamera(cu);
						}
					}
		}		
					}
	
	/**
	 * Fetches a street address for a point from the REST service, shows a loading dialog until the
	 * service answers, and stores the address in the field address.
	 */
	public void getAddressViaRest(double latitude, double longitude)
	{
		// Any dialog left from an earlier lookup is closed before a new one is shown, so only one
		// is open at a time.
		closeLoadingDialog();
		progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please Wait...");
		// One Volley queue serves every lookup and is stopped in onDestroy. Volley delivers
		// responses and errors on the main thread, so the fields and clickedMarker can be touched directly.
		if (requestQueue == null) {requestQueue = Volley.newRequestQueue(getActivity());}
		// For example, latitude 12.5 and longitude 77.25 give REST_SERVICE_ADDRESS followed by
		// SENDER_ID/partnerid/12.5/77.25.
		String URL= Constants.REST_SERVICE_ADDRESS+SENDER_ID+"/"+partnerid+"/"+latitude+"/"+longitude;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try{
                	// address is reset first, so a reply without "add" leaves it empty instead of
                	// holding the previous vehicle's address.
                	address = "";
                	closeLoadingDialog();
                   
                	 address=response.getString("add");
                	 // Reopening clickedMarker's info window makes the adapter render again with the new
                	 // address.
                	 clickedMarker.showInfoWindow();
                 
                }
                catch(Exception e){
                	// Reached when the reply has no "add" string or when showing the window
                	// throws; by then the dialog is already closed.
                	Toast.makeText(getActivity(), "Unable to fetch address", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and address keeps its earlier
                // value.
                closeLoadingDialog();
            	Toast.makeText(getActivity(), "Unable to fetch address", Toast.LENGTH_SHORT).show();
            }
        });

        // Queued on the shared queue created above.
        requestQueue.add(jsonObjectRequest);
		
	}
	/**
	 * Dismisses the address dialog only if one exists and is showing, so it can be called when no
	 * dialog is open.
	 */
	void closeLoadingDialog()
	    {
	        if(progressDialog != null && progressDialog.isShowing())
	        {
	           progressDialog.dismiss();
	        }
	    }
	
	/**
	 * Runs the reverse-geocode GET for a tapped marker off the main thread. Its onPostExecute then
	 * passes on to the REST address lookup and installs the info window adapter that shows the
	 * address.
	 */
	class GetAddressTask extends AsyncTask<String, Void, ServiceResponse> 
	{       
	    /**
	     * Hides the fragment's progressDialog field; this dialog covers only the geocode request.
	     */
	    private ProgressDialog progressDialog = null;        
	    
	    public GetAddressTask(Context context) 
	    {           
			// Writes the passed context into the fragment's static field, which doInBackground
			// reads.
			FragmentAllVehicles.context = context;  
	    }
	    
	    @Override        
	    protected void onPreExecute() 
	    {            
	  
	    	progressDialog = ProgressDialog.show(FragmentAllVehicles.this.getActivity(), "Finding address", "Please Wait...");
			
	    }
	    
	    @Override        
	    protected ServiceResponse doInBackground(String... params) 
	    {           
	    	ServiceResponse serviceResponse = null;  
	        String serverUrl = null;
	        
	        try 
	        {
	           serverUrl = params[0];
	           System.out.println("GeoAddress "+serverUrl);   
	           // ConnectionManager does the GET and maps the reply to GeoCoingResultWrapper. Any
	           // exception leaves serviceResponse null.
	           ConnectionManager connectionManager = ConnectionManager.getInstance(context);
	           serviceResponse = connectionManager.callServiceViaGet(serverUrl, GeoCoingResultWrapper.class);
	        } 
	        catch(Exception exception) 
	        {
	           exception.printStackTrace();
	        }             
	        // Null when the request threw, and onPostExecute treats that as a failure.
	        return serviceResponse;        
	    }
	    
	    @Override        
	    protected void onPostExecute(ServiceResponse serviceResponse) 
	    { 
	    	// Dismissed before any result check, so the dialog also closes on failure.
	    	progressDialog.dismiss();
	        
	        if(serviceResponse != null && !(serviceResponse.isHavingException()))         
	        {  
	          try 
	          { 
	             if(!(serviceResponse.isHavingException())) 
	             {
	            	System.out.println(" COUNT = "+count);
	            	 // The count 1 branch parses a device list. A marker tap sets count to 2, so
	            	 // after a tap this task takes the branch below.
	            	 if(count == 1)
	            	 {
	            		 String result = serviceResponse.getResponseMessage();
	            		 ServiceResponse outputObject = VTSUtills.parseServiceResponse(result, DeviceListResponseWrapper.class, context);
	            		 listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();
	            		 if(listResponse.getResultStatus().getStatusCode() != Constants.SERVER_SUCCESS_CODE)
	            		 {
	            			 VTSUtills.openAlert(getActivity(), listResponse.getResultStatus().getStatusMessage() + " Please Log out and login again.");
	            		 }
	            	 }
	            	 else if(count == 2)
	            	 {
	            		 System.out.println("Map Count = "+mapcount);
	            		 // The status is fixed here, so the geocode result is never read and every
	            		 // tap calls getAddressViaRest for the address.
	            		 String status = "ZERO_RESULTS";
		            	 if(status.equals("ZERO_RESULTS"))
		            	 {
		            		 getAddressViaRest(latlong.latitude, latlong.longitude);
		            	 }
		            	
	            		
		            	 // From the second tap on (mapcount 2 or more), clickedMarker's window
		            	 // opens at once with the address held so far, and the REST reply updates
		            	 // it later.
		            	 if(mapcount != 1 && mapcount != 0)
	            		 { 
	            			 clickedMarker.showInfoWindow();
	            		 }
	            		// Replaces the first adapter. The window now shows the marker's title, a
	            		// space and then address, and the snippet is set to address as well. For
	            		// example, address "Main Road" ends the text with "Address :  Main Road".
	            		googleMap.setInfoWindowAdapter(new InfoWindowAdapter(){

	      		 @Override
	      		public View getInfoWindow(Marker marker){     
	      		      	return null;    
	      		       }

			 @Override
			public View getInfoContents(Marker marker)
			
			{
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info, null);
				TextView tvLat=(TextView) v.findViewById(R.id.info);
				tvLat.setTextColor(Color.BLACK);
				
			

				// A marker without a title, such as the one from the my-location item, shows "My
				// Address:" followed by address.
				if(marker.getTitle()==null){
					tvLat.setText("My Address: "+address);
							
       
									marker.setSnippet(address);
						}
					else{
						tvLat.setText(marker.getTitle()+" "+address);
							marker.setSnippet(address);
					}
				
				return v;
			}
			});
	            	 }
	             }
	             else 
	             {
	        		 VTSUtills.openAlert(getActivity(), serviceResponse.getResponseMessage());               
	             }
	          } 
	          catch (Exception e) 
	          {
	             e.printStackTrace();
	          }   
	        }
	        else
	        {
	        	// On a null or failed response, the failure is passed to the host activity, which
	        	// must implement OnTaskFinishListener for this cast to work.
	        	if(serviceResponse == null)
	        	{
	        		serviceResponse = new ServiceResponse();
	        	}
	        	serviceResponse.setHavingException(true);
	        	OnTaskFinishListener taskFinishListener = (OnTaskFinishListener) getActivity();
	        	taskFinishListener.onTaskFinish(serviceResponse); 
	        }
	    }
	        
	}

/**
 * Posts the device-list request as a SOAP 1.1 call off the main thread. On success it stores the
 * parsed list in listResponse and draws it through initisal.
 */
class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> 
{   
	

   /**
    * A context field of this task's own, used only for the network check.
    */
   private Context context = null;   
   private ProgressDialog progressDialog = null;   
    
   public GetDeviceTask(Context context) 
   {   
       this.context = context;   
   }      
   @Override   
   protected void onPreExecute() 
   {   
       super.onPreExecute();
       
       progressDialog = ProgressDialog.show(FragmentAllVehicles.this.getActivity(), "Loading", "Please Wait...");
   }
   
   @Override   
   protected ServiceResponse doInBackground(String... params) 
   {    
       // doInBackground returns a ServiceResponse on every path; havingException set to true plus
       // a message marks the offline, fault, empty and exception cases.
       ServiceResponse serviceResponse = new ServiceResponse();
       String result = null;   
       // params[0] is the JSON from getDeviceListPayload, sent as the SOAP property "argument".
       String payload = params[0];    
       
       // the payload carries the user's credentials, so it is not logged
       System.out.println("device list task");
       
       try 
       {   
           if(VTSUtills.isNetworkAvailable(context))
           {
               SoapObject request = new SoapObject(Constants.NAMESPACE,Constants.GET_DEVICE_LIST);
               request.addProperty("argument", payload);
               SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
               envelope.setOutputSoapObject(request);
               // With dotNet set, ksoap2 encodes the call in the way .NET web services expect.
               envelope.dotNet = true;
               // The HTTP call times out after 90000 ms, which is 90 seconds.
               HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL, 90000);
               androidHttpTransport.call(Constants.GET_DEVICE_ACTION, envelope);  
               // A SOAP fault leaves result null, which is reported below as server maintenance.
               if(!(envelope.bodyIn instanceof SoapFault)) 
               {
               	SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                   // The first property of the response body holds the JSON text of the device
                   // list.
                   result = resultsRequestSOAP.getProperty(0).toString();
                   Log.d("WS", String.valueOf(resultsRequestSOAP));

                   
               }	
               
               if(result != null)
               {
                   serviceResponse.setResponseMessage(result);
                   serviceResponse.setHavingException(false);
               }
               else
               {
                   serviceResponse.setHavingException(true);
                   serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
               }
           }
           else
           {
               serviceResponse.setHavingException(true);
               serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
           }
       } 
       catch(Exception e) 
       {	    	   
           e.printStackTrace();                   
           serviceResponse = new ServiceResponse();
           serviceResponse.setHavingException(true);
           serviceResponse.setResponseMessage("Error Found!");        
       } 
       return serviceResponse; 
   }   
  
   @Override   
   protected void onPostExecute(ServiceResponse serviceResponse) 
   {
       super.onPostExecute(serviceResponse);
       // Dismissed first, so the dialog closes whatever the outcome.
       progressDialog.dismiss();
       if(serviceResponse != null)
       {
           try 
           { 
               if(!(serviceResponse.isHavingException())) 
               {
            	System.out.println(" COUNT = "+count);
            	 if(count == 1)
            	 {
            		 String result = serviceResponse.getResponseMessage();
            		 // VTSUtills turns the JSON into a DeviceListResponseWrapper wrapped in a
            		 // ServiceResponse.
            		 ServiceResponse outputObject = VTSUtills.parseServiceResponse(result, DeviceListResponseWrapper.class, FragmentAllVehicles.context);
            		 listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();
            		 
            		
            		 // Only a success status draws the markers. Otherwise an alert shows the
            		 // server's message and asks the user to log in again.
            		 if(listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
            		 {
            			 initisal();
            		 }
            		 else
            		 {
            			 VTSUtills.openAlert(getActivity(), listResponse.getResultStatus().getStatusMessage() + " Please Log out and login again.");
            		 }
            	 }
            	 else if(count == 2)
            	 {
            		 System.out.println("Map Count = "+mapcount);
            		 
            		 // For count 2 the response object is read as a GeoCoingResultWrapper, and an
            		 // OVER_QUERY_LIMIT status blanks address.
            		 GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse.getResponseObject();
                     String status =  resultWrapper.getStatus();
                     if(status.equals("OVER_QUERY_LIMIT"))
                     {
                    	 address="";
                     }
            		
	            	  // Sets the snippet on the field marker, the one initisal assigned last.
	            	  marker.setSnippet(address);
	            	 // On the first tap (mapcount 0 or 1) both counters move to 2 and the window
	            	 // is hidden; after that it is shown.
	            	 if(mapcount == 1 || mapcount == 0)
            		 { 
	            		 mapcount = 2;
		            	 count = 2;
		            	clickedMarker.hideInfoWindow();
            		 }
            		 else 
            		 {
            			 clickedMarker.showInfoWindow();
            			 
            			}
	            	 
            		 
            		 // Installs the same title-plus-address adapter that GetAddressTask installs.
            		 googleMap.setInfoWindowAdapter(new InfoWindowAdapter(){
            	   		 
            	           @Override
            	          public View getInfoWindow(Marker marker){     
            	           	return null;    
            	          }
            	   
            				 @Override
            				public View getInfoContents(Marker marker)
            				
            				{
            					View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info, null);
            					TextView tvLat=(TextView) v.findViewById(R.id.info);
            					tvLat.setTextColor(Color.BLACK);
            					
            				

            					if(marker.getTitle()==null){
            						tvLat.setText("My Address: "+address);
            								
               
            													marker.setSnippet(address);
            							}
            						else{
            							tvLat.setText(marker.getTitle()+" "+address);
            								marker.setSnippet(address);
            						}
            					
            					return v;
            				}
            				});
            	  
            	 }
               }
               else 
               {
            	   VTSUtills.openAlert(getActivity(), serviceResponse.getResponseMessage());    
               }
           } 
           catch (Exception e) 
           {
               
               e.printStackTrace();
           }   
       }
   }
      
}

}
