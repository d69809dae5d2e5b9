/*
 * Drives the app's push handling and alert screens end to end under Robolectric. push hands an
 * intent to the messaging service and records in the static sound which media source the service
 * prepared. The tests then read the GCMDetails table through stored, the active notification
 * through inbox and list rows through rows. Screens after login are reached with vehicleScreen or
 * the dashboard menu, and every wait on background work goes through Backend.until. Several tests
 * push before logging in, so the rows exist by the time the dashboard or a list reads them.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.tracker.Service.CancelNotificationReceiver;
import com.ixtalin.tracker.Service.CustomJobService;
import com.ixtalin.tracker.Service.MyFirebaseMessagingService;
import com.ixtalin.tracker.utills.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A push alert received, the alerts of one vehicle with clear log, all alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/** The sound the newest push gave the media player. */
	static DataSource sound;
	/**
	 * Robolectric's application for the current test; stored and the notification service below
	 * come from it.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** An incoming push message as the Firebase stand-in delivers it; status null leaves that key out. */
	static MyFirebaseMessagingService push(String device, String message, String status) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message)
				.putExtra("contentTitle", "Alert").putExtra("alertType", "speed").putExtra("deviceID", device);
		if (status != null)
			intent.putExtra("alertStatus", status);
		sound = null; // Robolectric's player takes only sources it is told of: note the one the app gives
		// Every source the app sets is accepted with empty media info, and sound keeps the last
		// one, which the tests compare against.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sound = source;
			return new ShadowMediaPlayer.MediaInfo();
		});
		// create runs onCreate, and startCommand(0, 1) delivers the intent with no flags and start
		// id 1. The returned instance lets tests read its fields.
		return Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).get();
	}

	/** Taps row of the dashboard's vehicle list, picks label in its dialog and returns the screen opened. */
	static <T extends Activity> T vehicleScreen(Fragmentum dashboard, int row, String label, Class<T> type) throws Exception {
		ListView list = dashboard.findViewById(R.id.vehicle_list);
		// The adapter is set only after the vehicle list arrives in the background, so row views
		// can't be built before this.
		Backend.until(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item is found by its label; a label not in the dialog gives index -1.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(label));
		return Backend.next(dashboard, type);
	}

	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		// The adapter is checked on each pass, so a list without one gives an empty result rather
		// than a NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText().toString());
		return texts;
	}

	private long stored(String where, String... args) {
		// A null where counts every row in the table, as the all-alerts test uses.
		return DatabaseUtils.queryNumEntries(PersistenceManager.getInstance(app).getWriteHandle(), Constants.GCMDetails_Table, where, args);
	}

	private CharSequence[] inbox() {
		// Assumes at least one active notification; with none, the [0] index throws.
		return notifications.getActiveNotifications()[0].getNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
	}

	@Test
	public void alertIsStoredAndNotifiedWithInboxAndDefaultSound() throws Exception {
		Backend.login("ravi", "ravi123");
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		push("103", "Overspeed 80 km/h", "1");
		// Only the second push's service is kept, since its player is the one inspected below.
		MyFirebaseMessagingService service = push("103", "Ignition on", "1");

		assertEquals(1, stored(Constants.Clm_msgtouser + " = ? AND " + Constants.Clm_deviceId + " = ?", "Ignition on", "103"));
		Notification shown = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
		assertEquals(app.getString(R.string.default_notification_channel_id), shown.getChannelId());
		assertTrue(notifications.getNotificationChannel(shown.getChannelId()) != null);
		assertEquals("Alert", shown.extras.getString(Notification.EXTRA_TITLE));
		// The inbox lists the newer message first: "Ignition on" was pushed after "Overspeed 80
		// km/h".
		assertArrayEquals(new CharSequence[] { "Ignition on", "Overspeed 80 km/h" }, inbox());
		assertEquals(Fragmentum.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// Building the dashboard from the notification's saved intent shows the logged-in user's
		// name.
		Fragmentum opened = Robolectric.buildActivity(Fragmentum.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Ravi Kumar", ((TextView) opened.findViewById(R.id.user_name)).getText().toString());
		assertEquals(DataSource.toDataSource("android.resource://com.ixtalin.tracker/" + R.raw.sound_dumericgreat), sound);
		// mMediaPlayer is a private field, so ReflectionHelpers reads it.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(service, "mMediaPlayer")).isPlaying());
	}

	@Test
	public void status100SchedulesTheJobWhoseNotificationActionsCancelIt() throws Exception {
		MyFirebaseMessagingService service = push("103", "Parked at Hebbal", "100");
		// Status 100 takes the job path, and no player is created for it.
		assertNull(ReflectionHelpers.getField(service, "mMediaPlayer"));
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
		assertEquals(CustomJobService.class.getName(), job.getService().getClassName());

		Class<?>[] opens = { BlankActivity.class, BlankActivity2.class };
		for (int i = 0; i < 2; i++) {
			// Each pass runs the job again so that notification 0 exists before its action i is
			// followed.
			Robolectric.buildService(CustomJobService.class).create().get().onStartJob(null);
			Notification shown = shadowOf(notifications).getNotification(0);
			assertEquals("Parked at Hebbal", shown.extras.getString(Notification.EXTRA_TEXT));
			Intent action = shadowOf(shown.actions[i].actionIntent).getSavedIntent();
			assertEquals(opens[i].getName(), action.getComponent().getClassName());
			// Action 0 carries "value" = 1 and action 1 carries "value1" = 2, both equal to i + 1.
			assertEquals(i + 1, action.getIntExtra(i == 0 ? "value" : "value1", 0));
			Robolectric.buildActivity(opens[i].asSubclass(Activity.class), action).setup();
			// Starting the action's activity removes notification 0, which is why the loop reposts
			// it.
			assertNull(shadowOf(notifications).getNotification(0));
		}
	}

	@Test
	public void messageMissingAKeyIsDropped() {
		push("103", "No status given", null);
		assertEquals(0, stored(Constants.Clm_msgtouser + " = ?", "No status given"));
		assertEquals(0, notifications.getActiveNotifications().length);
	}

	@Test
	public void dismissingTheNotificationStartsAFreshInbox() {
		push("103", "Door open", "1");
		Notification shown = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
		Intent delete = shadowOf(shown.deleteIntent).getSavedIntent();
		assertEquals(CancelNotificationReceiver.class.getName(), delete.getComponent().getClassName());
		// The receiver is invoked directly with the saved delete intent, as the system would do
		// when the notification is dismissed.
		new CancelNotificationReceiver().onReceive(app, delete);
		push("103", "Door closed", "1");
		// After dismissal, only messages pushed since then appear in the inbox.
		assertArrayEquals(new CharSequence[] { "Door closed" }, inbox());
	}

	@Test
	public void vehicleAlertsNewestFirstAndClearLog() throws Exception {
		push("101", "Overspeed", "1");
		push("101", "Harsh braking", "1");
		// Vehicle 102's alert is the control: clearing vehicle 101's log must leave it in place.
		push("102", "Temperature high", "1");
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		NotificationList alerts = vehicleScreen(dashboard, 0, "Alerts of this vehicle", NotificationList.class);
		assertEquals("Notification for KA01 F 2345 School Bus", ((TextView) alerts.findViewById(R.id.notification_title)).getText().toString());
		// Rows come newest first and only for this vehicle, so device 102's "Temperature high" is
		// absent.
		assertEquals(Arrays.asList("Harsh braking", "Overspeed"), rows(alerts.findViewById(R.id.notification_listview)));

		shadowOf(alerts).clickMenuItem(R.id.clear_noti_log);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list screen closes itself after the log is cleared; the counts below are read only
		// after it finishes.
		Backend.until(alerts::isFinishing);
		assertEquals(0, stored(Constants.Clm_deviceId + " = ?", "101"));
		assertEquals(1, stored(Constants.Clm_msgtouser + " = ?", "Temperature high"));
		NotificationList again = vehicleScreen(dashboard, 0, "Alerts of this vehicle", NotificationList.class);
		assertEquals(0, rows(again.findViewById(R.id.notification_listview)).size());
		assertEquals("No Data!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allAlertsListsEveryStoredAlertNewestFirst() throws Exception {
		push("202", "Geofence exit", "1");
		push("201", "Low battery", "1");
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		// Menu item 2 opens the all-alerts list inside the dashboard.
		shadowOf(dashboard).clickMenuItem(2);
		Backend.until(() -> dashboard.findViewById(R.id.notification_listview) != null);
		List<String> shown = rows(dashboard.findViewById(R.id.notification_listview));
		// The list length equals every row in the table, not just the two pushed here.
		assertEquals(stored(null), shown.size());
		assertEquals(Arrays.asList("Low battery", "Geofence exit"), shown.subList(0, 2));
	}
}
