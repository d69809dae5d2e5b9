/*
 * Collects a username, password and date of birth, sends them with device details as a JSON
 * registration request, and returns to MainActivity on success. The register button validates the
 * three fields, then starts a RegisterTask with the payload built by getRegisterPayload.
 * RegisterTask reports back through onTaskFinish, which saves the credentials to the "Loginprefs"
 * preferences. The date field and its surrounding layout both open showDatePicker, and its Choose
 * button is the only place that sets exactdate, the yyyy-MM-dd birth date sent as DOB.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.tracker.model.RegisterModel;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.task.RegisterTask;
import com.ixtalin.tracker.utills.Constants;
import com.ixtalin.tracker.utills.OnTaskFinishListener;
import com.ixtalin.tracker.utills.Online;
import com.ixtalin.tracker.utills.TelephoneUtils;
import com.ixtalin.tracker.utills.VTSUtills;
import com.ixtalin.tracker.utills.Validation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RegisterMe extends Activity implements OnTaskFinishListener {

	private EditText edcitcontactnmbr, edit_date, editpasword, editusername;
	private Button register;
	private String username, pasword, datechek, contact_xnumber, gcmregid, zipcode, emailid;
	String exactdate;
	/**
	 * Static, so every instance of this activity shares one handle to the "Loginprefs" preferences
	 * that onTaskFinish writes to.
	 */
	static SharedPreferences loginprefs;
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Today's date, read in onCreate. showDatePicker declares its own locals with these names and
	 * does not use these fields.
	 */
	int year, moth, day;
	private RelativeLayout dpRes;
	public String phoneNumber;
	public String email = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_me);

		loginprefs = getApplicationContext().getSharedPreferences("Loginprefs",
				Context.MODE_PRIVATE);

		 System.out.println("REGISTER REGID "+gcmregid);
		 try {
			  // On SDK levels above N_MR1 the email comes from TelephoneUtils. Otherwise, or if
			  // that call throws, a fixed address is used, so email is never left at its initial
			  // null after onCreate.
			  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {   email = TelephoneUtils.getemail(this);
			  }else{ 
			    email="abc@gmail.com";  
			  }  
			  } catch (Exception e) {  
				  email="abc@gmail.com";  
				}
		zipcode = TelephoneUtils.GetCountryZipCode(getApplicationContext());
		System.out.println("COUNTRY ZIPCODE " + zipcode);
 
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		year = cal.get(Calendar.YEAR);
		moth = cal.get(Calendar.MONTH);
		

		System.out.println(" Month Create " + day + " moth " + moth
				+ " year " + year);

		initialise_feilds();

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				// The values are captured here so that onTaskFinish can store the same username
				// and password that were submitted.
				username = editusername.getText().toString();
				pasword = editpasword.getText().toString();
				datechek = edit_date.getText().toString();

				if (Online.isOnline(RegisterMe.this)) {

					// Each check sets an error on its own field and returns, so only the first
					// invalid field is flagged and nothing is sent. The date check tests the
					// field's text, not exactdate.
					if (!Validation.validateUsername(username)) {
						editusername.setError(Html
								.fromHtml("<font color='red'>Please enter your Username</font>"));
						return;
					}
					if (!Validation.validateUsername(pasword)) {
						editpasword.setError(Html
								.fromHtml("<font color='red'>Please enter your Password</font>"));
						return;
					}
					if (!Validation.validateUsername(datechek)) {
						edit_date
								.setError(Html
										.fromHtml("<font color='red'>Please enter your Date Of Birth</font>"));
						return;
					}

					editusername.setError(null);
					// The request runs asynchronously. This activity is passed as the listener, so
					// the result comes back through onTaskFinish.
					RegisterTask task = new RegisterTask(RegisterMe.this);
					task.execute(getRegisterPayload());
				} else {
					Toast.makeText(RegisterMe.this,
							"Please Connect to the internet ", Toast.LENGTH_LONG).show();
				}
			}
		});
		dpRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					showDatePicker();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		edit_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					showDatePicker();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

	}
	 /**
	  * Back starts MainActivity explicitly and finishes, instead of relying on the back stack to
	  * show it.
	  */
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 Intent intent = new Intent(RegisterMe.this, MainActivity.class);
		 startActivity(intent);
		 this.finish();
	   }

	private void initialise_feilds() {

		editusername = (EditText) findViewById(R.id.edit_username);
		register = (Button) findViewById(R.id.btnregister);

		edit_date = (EditText) findViewById(R.id.filldate);
		editpasword = (EditText) findViewById(R.id.edit_password);
		dpRes = (RelativeLayout) findViewById(R.id.pickdate);

	}

	/**
	 * Serializes a RegisterModel to JSON with Jackson. Username and password are read from the
	 * fields again, and DOB is exactdate, which stays null unless Choose was pressed in the date
	 * dialog. If serialization throws, the stack trace is printed and null is returned.
	 */
	private String getRegisterPayload() {

		RegisterModel payload = new RegisterModel();

		payload.setUserID(editusername.getText().toString());

		payload.setEmailID(email);
		payload.setPassword(editpasword.getText().toString());
		// A fixed mobile number is always sent. phoneNumber and contact_xnumber are not used here.
		payload.setMobileNumber("0123456789");
		payload.setDOB(exactdate);
		String imei= null;
		// From Android Q onward the device identifier is Settings.Secure.ANDROID_ID. Earlier
		// versions use VTSUtills.getIMEI.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
		{
			imei = android.provider.Settings.Secure.getString(
					getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}else {
		 imei = VTSUtills.getIMEI(getApplicationContext());
		}
		payload.setMobileIMEI(imei);
		String phonemodel = VTSUtills.getDeviceName();
		payload.setMobileModel(phonemodel);
		payload.setMobileOS(Build.VERSION.RELEASE);
		payload.setProjectID(Constants.SENDERID);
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
		return payloadData;

	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		try {
			// The response message is JSON whose "ResultStatus" value is itself parsed as a JSON
			// object. Only the StatusMessage "SUCCESS" (exact case) saves the credentials and
			// leaves the screen. Any other status does nothing visible, and a parse failure falls
			// through to the catch and shows an alert.
			if (!serviceResponse.isHavingException()) {

				String result = serviceResponse.getResponseMessage();

				JSONObject jsonresult = new JSONObject(result);
				JSONObject resultstatus = new JSONObject(
						jsonresult.getString("ResultStatus"));

				if (resultstatus.getString("StatusMessage").equals("SUCCESS")) {
					SharedPreferences.Editor editor = loginprefs.edit();

					editor.putString("RememberUserNamePreference", username);
					editor.putString("RememberPasswordPreferenmce", pasword);
					// commit writes synchronously, so the credentials are stored before
					// MainActivity starts.
					editor.commit();
					Intent intent = new Intent(RegisterMe.this, MainActivity.class);
					startActivity(intent);
					this.finish();

				}
			} else {
				VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			VTSUtills.openAlert(this, getString(R.string.error_parsing_response));
		}
	}

	/**
	 * Builds and shows a dialog with a DatePicker and a text preview. It opens on the date already
	 * in the field, or on today if the field cannot be parsed.
	 */
	@SuppressLint("NewApi")
	public void showDatePicker() throws ParseException {

		LayoutInflater inflater = getLayoutInflater();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				RegisterMe.this);

		View customView = inflater.inflate(R.layout.datepicker_layout, null);

		dialogBuilder.setView(customView);

		final Calendar now = Calendar.getInstance();

		final DatePicker datePicker = (DatePicker) customView
				.findViewById(R.id.dialog_datepicker);
		final TextView dateTextView = (TextView) customView
				.findViewById(R.id.dialog_dateview);

		final SimpleDateFormat dateViewFormatter = new SimpleDateFormat(
				"MMM-dd-yyyy", Locale.ENGLISH);
		SimpleDateFormat formatter = new SimpleDateFormat("MMM-dd-yyyy",
				Locale.ENGLISH);
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-mm-dd",
				Locale.ENGLISH);

		dialogBuilder.setTitle("Select DOB");

		Calendar choosenDate = Calendar.getInstance();
		int year = choosenDate.get(Calendar.YEAR);
		int month = choosenDate.get(Calendar.MONTH);
		int day = choosenDate.get(Calendar.DAY_OF_MONTH);

		System.out.println(" Month calender " + day + " moth " + month
				+ " year " + year);
		Date choosenDateFromUI;
		try {
			// The field holds text in "MMM-dd-yyyy" form, such as "Mar-05-1990". An empty field
			// makes parse throw, and the catch keeps today's year, month and day.
			choosenDateFromUI = formatter.parse(edit_date.getText().toString());
			choosenDate.setTime(choosenDateFromUI);
			year = choosenDate.get(Calendar.YEAR);
			month = choosenDate.get(Calendar.MONTH);
			day = choosenDate.get(Calendar.DAY_OF_MONTH);

			System.out.println(" Month calender 1 " + day + " moth " + month
					+ " year " + year);

		} catch (Exception e) {
			e.printStackTrace();
		}

		final Calendar dateToDisplay = Calendar.getInstance();
		dateToDisplay.set(year, month, day);
		dateTextView.setText(dateViewFormatter.format(dateToDisplay.getTime()));

		System.out.println("datetextview " + dateTextView.getText().toString());

		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		dialogBuilder.setPositiveButton("Choose",
				new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked date is written to the field in display form, then formatted,
						// parsed back and reformatted as yyyy-MM-dd. For example, "Mar-05-1990"
						// becomes "1990-03-05" in exactdate.
						Calendar choosen = Calendar.getInstance();
						choosen.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
						edit_date.setText(dateViewFormatter.format(choosen
								.getTime()));

						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd");

						SimpleDateFormat formatter = new SimpleDateFormat(
								"MMM-dd-yyyy", Locale.ENGLISH);

						String dateInString = dateViewFormatter.format(choosen
								.getTime());

						Date date;
						try {
							date = formatter.parse(dateInString);
							System.out.println(date);
							System.out.println(outputFormat.format(date));
							exactdate = outputFormat.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						dialog.dismiss();
					}
				});
		// The dialog is created before the listener is attached because the listener needs it to
		// reach the Choose button. getButton only returns that button once show has been called,
		// which happens below.
		final AlertDialog dialog = dialogBuilder.create();

		// dates in the future are shown in red and cannot be chosen
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// The chosen day is set to 00:00:00, and now is the moment the dialog was built.
				// So today counts as not in the future, and only later days disable Choose.
				Calendar choosenDate = Calendar.getInstance();
				choosenDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				dateTextView.setText(dateViewFormatter.format(choosenDate
						.getTime()));
				if (now.compareTo(choosenDate) < 0) {
					dateTextView.setTextColor(Color.parseColor("#ff0000"));
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
							false);
				} else {
					dateTextView.setTextColor(Color.parseColor("#000000"));
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
							true);
				}
			}
		});
		dialog.show();
	}
}
