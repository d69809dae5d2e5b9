/*
 * A login screen that can also skip itself. On create it asks for phone, storage and location
 * permissions and loads three preference stores. If MyPref already holds a user name, it forwards
 * the saved session to Fragmentum. Otherwise a tap on the login image shows a progress dialog,
 * obtains a Firebase token when regid is empty, and runs a LoginTask with the JSON built by
 * getLoginPayload. LoginTask reports back through onTaskFinish, which parses the reply and saves
 * or clears the remember-me values. It then stores the session and feature flags in MyPref and
 * opens Fragmentum.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ixtalin.tracker.model.LoginRequest;
import com.ixtalin.tracker.model.LoginResponseWrapper;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.LoginTask;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.VTSUtills;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Serves as its own click listener, LoginTask completion callback and TextToSpeech init listener.
 */
public class MainActivity extends Activity implements View.OnClickListener,OnTaskFinishListener,
		TextToSpeech.OnInitListener {

    public static final String LOGINPREFERENCES = "LOGINPrefs" ;
	EditText userName, passWord;
	CheckBox cb;
	ImageView login_button;
	/**
	 * Static, so every instance shares one reference; each login tap replaces it with a new
	 * dialog.
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * username, password, imei, regid and phonemodel are filled by getLoginPayload and read again
	 * in onTaskFinish and setUserDetails, so a payload must be built before the reply is handled.
	 */
	String username, password, imei,
			regid, phonemodel, appversion,name,profile_pic;
	private String partnerID;
	TextView registerme;
	int firsttime=0;
	/**
	 * Feature flags keep the placeholder 10 until a successful login copies the S1 to S15, IsLR
	 * and IsFV values from the reply's Features object.
	 */
	int s1=10,s2=10,s3=10,s4=10,s5=10,s6=10,s7=10,s8=10,s9=10,s10=10,s11=10,s12=10,s13=10,s14=10,s15=10,islr=10,isfv=10;
	TextToSpeech tts;
	/**
	 * MyPref holds the logged-in session, Loginprefs holds the remember-me values and
	 * firsttimepref holds the firsttime counter.
	 */
	static SharedPreferences pref;
	static SharedPreferences loginprefs;
	static SharedPreferences firsttimepref;
	Button enter;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView, or the window throws because its content
		// is already set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		setContentView(R.layout.login_page);
		String[] PERMISSIONS = {
				"android.permission.READ_PHONE_STATE",
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION"
		};
		// On API levels below 23 hasPermissions returns true, so no runtime request is made there.
		if (!hasPermissions(mContext, PERMISSIONS)) {
			ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST);
		}
		TextView pleaseLogin = (TextView) findViewById(R.id.please_login);
		cb=(CheckBox)findViewById(R.id.checkBox1);
		Typeface loginFont = Typeface.createFromAsset(getAssets(),
				"fonts/world of water.ttf");
		pleaseLogin.setTypeface(loginFont);

		userName = (EditText) findViewById(R.id.username);
		passWord = (EditText) findViewById(R.id.password);
		registerme = (TextView) findViewById(R.id.registerme);
		tts = new TextToSpeech(this, this);
		login_button=(ImageView)findViewById(R.id.login_btn);

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		loginprefs = getApplicationContext().getSharedPreferences("Loginprefs",
				MODE_PRIVATE);
		firsttimepref = getApplicationContext().getSharedPreferences("firsttimepref",
				MODE_PRIVATE);
		cb.setChecked(false);
		// Restores the remember-me checkbox from the flag that onTaskFinish writes when the box
		// was ticked.
		if(loginprefs.getBoolean("CHECKEDPreference", false)){
			cb.setChecked(true);
		}
		firsttime=firsttimepref.getInt("firsttime", 0);
		// Auto-login: a stored user name in MyPref skips the form. finish() does not return from
		// onCreate, so the setup below still runs on the finishing activity.
		if (pref.getString("userNamePreference",null)!=null) {
			Intent deviceList = new Intent(MainActivity.this,
					Fragmentum.class);
			deviceList.putExtra(Constants.USERNAME,
					pref.getString("userNamePreference",null));
			deviceList.putExtra(Constants.PASSWORD,
					pref.getString("passwordPreferenmce",null));
			deviceList.putExtra(Constants.REGID,
					pref.getString("regIdPreference",null));
			deviceList.putExtra(Constants.IMEI,
					pref.getString("imeiPreference",null));
			deviceList.putExtra(Constants.PHONEMODEL,
					pref.getString("phoneModelPreference",null));
			deviceList.putExtra(Constants.NAME,
					pref.getString("namePreference",null));
			deviceList.putExtra(Constants.PROFILE_PIC,
					pref.getString("profilepicPreference",null));
			// The version extra comes from the constant, not from the stored appVersionPreference.
			deviceList.putExtra(Constants.APPVERSION,
					Constants.DEFAULT_APP_VERSION);

			startActivity(deviceList);
			finish();
		}

		// Prefills the form only when remember-me saved a user name; the password is restored
		// alongside it.
		if (loginprefs.getString("RememberUserNamePreference",null)!=null) {
			userName.setText(loginprefs.getString("RememberUserNamePreference",null));
			passWord.setText(loginprefs.getString("RememberPasswordPreferenmce",null));
		}

		registerme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent reg = new Intent(MainActivity.this,
						RegisterMe.class);
				startActivity(reg);
				finish();

			}
		});
		login_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login image registers this listener, so the view is not checked.
		progressDialog = ProgressDialog.show(MainActivity.this, "Loading",
				"Please Wait...");
		// Fetch a token first when none is known yet
		if (regid == null || regid.equals("")){
			// Both outcomes start the same LoginTask. On failure regid keeps its null or empty
			// value and is sent that way. Listeners bound to the activity are dropped when it
			// stops.
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
						@Override
						public void onSuccess(InstanceIdResult instanceIdResult) {
							regid = instanceIdResult.getToken();
							final LoginTask task = new LoginTask(
									MainActivity.this);
							task.execute(getLoginPayload());
						}
					}).addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					final LoginTask task = new LoginTask(
							MainActivity.this);
					task.execute(getLoginPayload());
				}
			});
		} else {
			final LoginTask task = new LoginTask(
					MainActivity.this);
			task.execute(getLoginPayload());
		}
	}
	/**
	 * Starts a login once a server message contains the success marker, marking the device as
	 * registered with GCMRegistrar first. It unregisters itself after the first message of any
	 * kind.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a "message" string extra in the intent.
			String messsage = intent.getExtras().getString("message");

			Log.d("Message From Server", "" + messsage);

			if (messsage.contains(Constants.SERVER_SUCCESS)) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				final LoginTask task = new LoginTask(
						MainActivity.this);
				task.execute(getLoginPayload());
			}
			unregisterReceiver(mHandleMessageReceiver);
		}
	};
	/**
	 * Request code that onRequestPermissionsResult matches to recognise this activity's permission
	 * prompt.
	 */
	private static final int REQUEST=112;

	/**
	 * Returns true below API 23, or when context or permissions is null. Otherwise it returns
	 * false at the first permission not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case REQUEST: {
				// Only the first result, phone state, is checked. Phone state denied with location
				// granted shows the toast; phone state granted with location denied shows nothing.
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(mContext, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Reads the form and the device details into the fields that onTaskFinish later reuses, then
	 * serialises a LoginRequest with Jackson. Returns null if serialisation throws.
	 */
	private String getLoginPayload() {
		LoginRequest payload = new LoginRequest();

		// The payload carries the fixed version "5", separate from Constants.DEFAULT_APP_VERSION,
		// which is placed in the Fragmentum intents.
		payload.setAppVersion("5");
		username = userName.getText().toString();
		payload.setUserName(username);
		password = passWord.getText().toString();
		payload.setPassword(password);

		// From Android 10 the IMEI is not readable by ordinary apps, so ANDROID_ID is sent in its
		// place under the same field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}else{
			imei = VTSUtills.getIMEI(getApplicationContext());
		}

		payload.setIMEI(imei);

		phonemodel = VTSUtills.getDeviceName();
		payload.setPhoneModel(phonemodel);

		Log.d("REGID", "regID: "+regid);
		payload.setRegID(regid);

		payload.setMobileOS(Build.VERSION.RELEASE);
		payload.setProjectID(Constants.SENDERID);

		String payloadData = null;
		ObjectMapper objectMapper = new ObjectMapper();
		try {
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
	public void onTaskFinish(ServiceResponse serviceResponse) {
		try {
			if (!serviceResponse.isHavingException()) {

				String result = serviceResponse.getResponseMessage();
				// Strips the wrapper text so only the JSON remains. For example,
				// "LOGIN_METHODResponse{LOGIN_METHODResult={...}; }" becomes "{...}".
				result = result.replace(
						"LOGIN_METHODResponse{LOGIN_METHODResult=", "");
				result = result.replace("; }", "");

				ServiceResponse outputObject = VTSUtills.parseServiceResponse(
						result, LoginResponseWrapper.class, this);
				LoginResponseWrapper loginResponse = (LoginResponseWrapper) outputObject
						.getResponseObject();

				// Success is decided by the parsed status code alone; any other code shows the
				// server's status message.
				if (loginResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

					// When the box is ticked, credentials and the checked flag are saved for
					// prefilling. When it is not, Loginprefs is wiped. That finish() only
					// schedules closing, so the code below still runs and launches Fragmentum.
					if(cb.isChecked()){
						SharedPreferences.Editor editor = loginprefs.edit();
						editor.putString("RememberUserNamePreference",
								username);
						editor.putString("RememberPasswordPreferenmce", password);
						// Storing Boolean CHECKEDPreference
						editor.putBoolean("CHECKEDPreference",true);
						editor.commit();
					}else{
						final SharedPreferences.Editor editor = loginprefs.edit();
						editor.clear();
						editor.commit();
						finish();
					}
					// Result and Features are read by name. A missing key throws JSONException,
					// which the catch below turns into the parsing-error alert.
					JSONObject mainjson = new JSONObject(result);
					JSONObject jsonreslt = new JSONObject(mainjson.getString("Result"));
					JSONObject featurejson = new JSONObject(jsonreslt.getString("Features"));
					System.out.println("FEATURE = "+featurejson);
					Intent deviceList = new Intent(MainActivity.this,
							Fragmentum.class);
					deviceList.putExtra(Constants.USERNAME, username);
					deviceList.putExtra(Constants.PASSWORD, password);
					deviceList.putExtra(Constants.REGID, regid);
					deviceList.putExtra(Constants.IMEI, imei);
					deviceList.putExtra(Constants.PHONEMODEL, phonemodel);
					deviceList.putExtra(Constants.NAME,
							loginResponse.getResult().getUserName());
					name = loginResponse.getResult().getUserName();
					deviceList.putExtra(Constants.PROFILE_PIC,
							loginResponse.getResult().getImgURL());
					profile_pic=loginResponse.getResult().getImgURL();

					// Every flag key must be present; one missing key aborts the whole login with
					// the parsing-error alert.
					s1 = featurejson.getInt("S1");
					s2 = featurejson.getInt("S2");
					s3 = featurejson.getInt("S3");
					s4 = featurejson.getInt("S4");
					s5 = featurejson.getInt("S5");
					s6 = featurejson.getInt("S6");
					s7 = featurejson.getInt("S7");
					s8 = featurejson.getInt("S8");
					s9 = featurejson.getInt("S9");
					s10 = featurejson.getInt("S10");
					s11 = featurejson.getInt("S11");
					s12 = featurejson.getInt("S12");
					s13 = featurejson.getInt("S13");
					s14 = featurejson.getInt("S14");
					s15 = featurejson.getInt("S15");
					islr = featurejson.getInt("IsLR");
					isfv = featurejson.getInt("IsFV");
					System.out.println("S1 = "+s1+" S2 = "+s2+" S3 = "+s3+" S4 = "+s4+" S5 = "+s5
							+" S6 = "+s6 +" S7 = "+s7+" S8 = "+s8+" S9 = "+s9+" S10 = "+s10+" S11 = "+s11+" S12 = "+s12
							+" S13 = "+s13+" S14 = "+s14+" S15 = "+s15+" Islr = "+islr+" IsFV = "+isfv);

					deviceList.putExtra(Constants.APPVERSION,
							Constants.DEFAULT_APP_VERSION);
					partnerID = loginResponse.getResult()
							.getPartnerID();
					// Writing MyPref here is what lets the next onCreate skip the form.
					setUserDetails(pref);
					startActivity(deviceList);
					finish();

				} else {
					VTSUtills.openAlert(this, loginResponse.getResultStatus()
							.getStatusMessage());
				}
			} else {
				VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			VTSUtills.openAlert(this, getString(R.string.error_parsing_response));
		}

	}
	// Saving into the Preference
	private void setUserDetails(SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userNamePreference", username);
		editor.putString("passwordPreferenmce", password);
		editor.putString("appVersionPreference", appversion);
		editor.putString("imeiPreference", imei);
		editor.putString("regIdPreference", regid);
		editor.putString("phoneModelPreference", phonemodel);
		editor.putString("namePreference", name);
		editor.putString("partnerPreference", partnerID);
		editor.putString("profilepicPreference", profile_pic);
		editor.putInt("S1DashboardPreference", s1);
		editor.putInt("S2LiveTrackPreference", s2);
		editor.putInt("S3HistoryTrackPreference", s3);
		editor.putInt("S4ViewAllVehiclePreference", s4);
		editor.putInt("S5AllActivitiesPreference", s5);
		editor.putInt("S6UpdatePreference", s6);
		editor.putInt("S7SettingsPreference", s7);
		editor.putInt("S8RateAppPreference", s8);
		editor.putInt("S9LogOutPreference", s9);
		editor.putInt("S10GotoMapPreference", s10);
		editor.putInt("S11LastLocationPreference", s11);
		editor.putInt("S12LastActivitiesPreference", s12);
		editor.putInt("S13IgnitionPreference", s13);
		editor.putInt("S14ParkingPreference", s14);
		editor.putInt("S15DistanceReportPreference", s15);
		editor.putInt("IsLRPreference", islr);
		editor.putInt("IsFVPreference", isfv);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops speech and frees the TextToSpeech engine created in onCreate.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		finish();
	}

	@Override
	public void onInit(int status) {
		// toSpeak is empty, so a successful init only flushes the queue with an empty utterance.
		String toSpeak = "";
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.UK);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}
}
