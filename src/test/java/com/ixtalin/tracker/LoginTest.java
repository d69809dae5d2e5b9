/*
 * Covers the login screen, with the backend started before each test. A successful login stores
 * the account details and the remembered password, a later launch skips the login screen, and
 * logout returns to it. A wrong password keeps the user there, and a success reply missing its
 * feature flags is rejected. prefs reads the app's private shared preferences by file name:
 * "MyPref" for the session and "Loginprefs" for remember me.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in from the app's start, remember me, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		// start returns at once when the backend already runs in this JVM.
		Backend.start();
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void launcherShowsLoginScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.username) instanceof EditText);
		assertTrue(activity.findViewById(R.id.password) instanceof EditText);
		assertTrue(activity.findViewById(R.id.checkBox1) instanceof CheckBox);
		assertTrue(activity.findViewById(R.id.login_btn) instanceof ImageView);
		// No screen is started on a fresh launch, since nobody is logged in yet.
		assertNull(Backend.started(activity));
	}

	@Test
	public void loginStoresUserAndRemembersThenStartsStraightOnAndLogsOut() throws Exception {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("ravi");
		((EditText) login.findViewById(R.id.password)).setText("ravi123");
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		Fragmentum dashboard = Backend.next(login, Fragmentum.class);

		assertEquals("ravi", prefs("MyPref").getString(Constants.USERNAME_PREFERENCE, null));
		// The partner id and the S9 flag are stored from the login reply.
		assertEquals("1001", prefs("MyPref").getString(Constants.PARTNER_PREFERENCE, null));
		assertEquals(1, prefs("MyPref").getInt(Constants.S9_PREFRENCE, 0));
		// The registration id only has to be non-empty.
		assertTrue(prefs("MyPref").getString(Constants.REGID_PREFERNCE, "").length() > 0);
		// With remember me checked, the password is kept in the separate Loginprefs file.
		assertEquals("ravi123", prefs("Loginprefs").getString(Constants.REMEMBER_PASSWORD_PREFERENCE, null));
		assertEquals("Ravi Kumar", ((TextView) dashboard.findViewById(R.id.user_name)).getText().toString());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second launch with a stored user goes straight to the dashboard.
		assertEquals(Fragmentum.class.getName(), Backend.started(again).getComponent().getClassName());

		// Menu item 5 logs out and clears the stored user name.
		shadowOf(dashboard).clickMenuItem(5);
		assertNull(prefs("MyPref").getString(Constants.USERNAME_PREFERENCE, null));
		MainActivity fresh = Backend.next(dashboard, MainActivity.class);
		assertNull(Backend.started(fresh));
		// The login screen is refilled from the remembered credentials, which logout leaves in
		// place.
		assertEquals("ravi", ((EditText) fresh.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("ravi");
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		Backend.until(() -> Backend.alert() != null);
		assertEquals("Invalid user name or password", Backend.alert());
		assertNull(Backend.started(login));
		// A failed login stores nothing in the session file.
		assertFalse(prefs("MyPref").contains(Constants.USERNAME_PREFERENCE));
	}

	@Test
	public void successReplyWithoutFeaturesShowsAnError() {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceResponse reply = new ServiceResponse();
		// The reply is the login method's text form with a SUCCESS status but a Result holding
		// only the user name.
		reply.setResponseMessage("LOGIN_METHODResponse{LOGIN_METHODResult={\"Result\":{\"UserName\":\"Ravi Kumar\"},"
				+ "\"ResultStatus\":{\"StatusCode\":100,\"StatusMessage\":\"SUCCESS\"}}; }");
		login.onTaskFinish(reply);
		assertEquals("Could not read the server's reply.", Backend.alert());
		assertNull(Backend.started(login));
	}
}
