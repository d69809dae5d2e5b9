/*
 * Drives the registration screen the way a user reaches it, against the backend replacement that
 * Backend.start runs. Before each test, openFromLogin taps the login screen's register link and
 * keeps the RegisterMe activity that opens. fill types the user name and password, pickDate sets
 * the date-of-birth dialog without confirming it, and choose confirms it. The tests cover a
 * registration followed by a login, the picker refusing future dates, a blank field, a name the
 * server already holds, and a reply that cannot be parsed.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen's link, with the date-of-birth picker. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * A fresh screen for each test, set by openFromLogin.
	 */
	private RegisterMe register;

	@Before
	public void openFromLogin() throws Exception {
		// Returns at once when this JVM already runs the server, so calling it before every test
		// costs nothing.
		Backend.start();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.findViewById(R.id.registerme).performClick();
		// Waits until the login screen starts RegisterMe, then builds and resumes it with that
		// intent.
		register = Backend.next(login, RegisterMe.class);
	}

	/**
	 * Idling the main looper after the tap runs the work the click posted, such as filling the
	 * date field, before the test checks it.
	 */
	private void choose(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Months are zero-based, as DatePicker.updateDate takes them. The dialog comes back
	 * unconfirmed so a test can check its button before choosing.
	 */
	private AlertDialog pickDate(int year, int month, int day) {
		register.findViewById(R.id.filldate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_datepicker)).updateDate(year, month, day);
		return dialog;
	}

	private void fill(String user, String password) {
		((EditText) register.findViewById(R.id.edit_username)).setText(user);
		((EditText) register.findViewById(R.id.edit_password)).setText(password);
	}

	@Test
	public void newUserRegistersAndCanLogIn() throws Exception {
		fill("asha", "asha-pw");
		// Month 4 is May, so 1990, 4, 21 becomes the text May-21-1990.
		choose(pickDate(1990, 4, 21));
		assertEquals("May-21-1990", ((EditText) register.findViewById(R.id.filldate)).getText().toString());
		register.findViewById(R.id.btnregister).performClick();

		// A successful registration returns to the login screen, with a Success toast and the new
		// name and password already filled in.
		MainActivity login = Backend.next(register, MainActivity.class);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("asha", ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals("asha-pw", ((EditText) login.findViewById(R.id.password)).getText().toString());
		login.findViewById(R.id.login_btn).performClick();
		Backend.next(login, Fragmentum.class);
		// The login stores the user name in MyPref, which shows the new account works.
		assertEquals("asha", RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
				.getString(Constants.USERNAME_PREFERENCE, null));
	}

	@Test
	public void futureDateCannotBeChosen() {
		// 2999 lies in the future, so the positive button is disabled; moving back to 2000 enables
		// it again, so the check runs on each picker change.
		AlertDialog dialog = pickDate(2999, 0, 1);
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((DatePicker) dialog.findViewById(R.id.dialog_datepicker)).updateDate(2000, 0, 1);
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
	}

	@Test
	public void emptyFieldShowsErrorAndSendsNothing() throws Exception {
		fill("", "pw");
		register.findViewById(R.id.btnregister).performClick();
		assertNotNull(((EditText) register.findViewById(R.id.edit_username)).getError());
		// The pause and the idle give any background request time to finish and post a toast; a
		// null toast shows nothing was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void takenNameShowsServerMessage() throws Exception {
		// The server's data already holds ravi, so registration fails. The server's message
		// appears as a toast, and Backend.started returning null shows that no screen was opened.
		fill("ravi", "other");
		choose(pickDate(1990, 0, 1));
		register.findViewById(R.id.btnregister).performClick();
		Backend.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("UserID already exists : ravi", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.started(register));
	}

	@Test
	public void unreadableReplyShowsAnError() {
		ServiceResponse reply = new ServiceResponse();
		// The text is not JSON, so parsing fails and the screen shows its fixed alert instead.
		reply.setResponseMessage("Service Unavailable");
		register.onTaskFinish(reply);
		assertEquals("Could not read the server's reply.", Backend.alert());
	}
}
