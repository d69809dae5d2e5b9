/*
 * Tests the vehicle screens as a user reaches them from the dashboard. open logs in as ravi, taps
 * a vehicle, picks an action from the dialog and confirms one date picker for each given day, then
 * returns the activity the dashboard starts. mapOf captures the GoogleMap of a screen, and
 * markers() collects the map view's children that are tagged with a Marker. Tests that depend on
 * timing advance the main looper's clock by hand with idle. One test appends to the backend's data
 * file and restores it in finally.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.ixtalin.tracker.model.GeoCoingResultWrapper;
import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.ConnectionManager;
import com.ixtalin.tracker.utills.Constants;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The vehicle screens, reached from the dashboard as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {

	/**
	 * The bus's reported position and the device location used by several tests. LatLng equality
	 * compares both coordinates exactly.
	 */
	private static final LatLng MG_ROAD = new LatLng(12.9756, 77.6066), KORAMANGALA = new LatLng(12.9352, 77.6245);
	/**
	 * map and view belong to the activity last passed to mapOf.
	 */
	private GoogleMap map;
	private com.google.android.gms.maps.MapView view;

	/** Logs in as ravi, taps his vehicle (0 bus 101, 1 truck 102, 2 sedan 103), picks the action and days. */
	private static <T extends Activity> T open(Class<T> screen, int vehicle, String action, String... days) throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		ListView list = dashboard.findViewById(R.id.vehicle_list);
		Backend.until(() -> list.getAdapter() != null);
		// The row view, position and id are all the vehicle index, so the list's listener sees an
		// ordinary tap.
		list.performItemClick(list.getAdapter().getView(vehicle, null, list), vehicle, vehicle);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Finds the action by its label, so the test does not depend on the order of the items.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(action));
		// Each day fills the latest date picker, so the days are given in the order the screen
		// asks for them.
		for (String day : days)
			pickDay(day);
		return Backend.next(dashboard, screen);
	}

	private static void pickDay(String day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] f = day.split("-");
		// "2024-05-14" splits into 2024, 5 and 14; picker months start at 0, so 5 - 1 = 4.
		picker.updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what is already due, so the next picker or the started screen exists before the
		// next step.
		idle(0);
	}

	private static void idle(long millis) {
		// Moves the looper's clock forward by millis and runs each task due by then. Delayed posts
		// such as the live polls and the replay steps fire only when a test moves the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void mapOf(Activity activity) {
		view = activity.findViewById(R.id.map);
		// The callback runs on the main looper, so map is set only by the idle below.
		view.getMapAsync(m -> map = m);
		idle(0);
	}

	private List<ImageView> markers() {
		List<ImageView> markers = new ArrayList<>();
		// Only children tagged with a Marker count, in child order, so markers().get(i) follows
		// the order they were added to the view.
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i).getTag() instanceof Marker)
				markers.add((ImageView) view.getChildAt(i));
		return markers;
	}

	private Marker marker(int i) {
		return (Marker) markers().get(i).getTag();
	}

	private String info() {
		TextView info = view.findViewById(R.id.info);
		// Null while no info window is shown, which until() polls for.
		return info == null ? null : info.getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static void locationAt(LatLng where) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(where.latitude);
		location.setLongitude(where.longitude);
		// An enabled provider with a last known fix is what the my-location action uses. Without
		// them, the screen asks to open the settings instead.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void liveTrackingShowsVehicleAddressMapTypesAndMyLocation() throws Exception {
		LiveTracking live = open(LiveTracking.class, 0, "Live tracking");
		mapOf(live);
		Backend.until(() -> markers().size() == 1);
		String title = marker(0).getTitle();
		// \S+ matches the date, which changes from day to day, and the distance may vary. The
		// address stays empty in the title until the marker is tapped.
		assertTrue(title, title.matches("KA01 F 2345 School Bus\nStatus :Motion\nSpeed : 30.0 Km/Hr \nDateTime : \\S+ 00:10:00"
				+ "\nAC Status : ON\nTemperature : Not Available\nDistance : [0-9.]+ Kms \nAddress : "));
		assertEquals(MG_ROAD, marker(0).getPosition());

		markers().get(0).performClick();
		Backend.until(() -> info() != null);
		// Tapping the marker looks up the address and shows the title followed by it.
		assertEquals(title + " MG Road, Bengaluru", info());

		shadowOf(live).clickMenuItem(R.id.satelite_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(live).clickMenuItem(R.id.tarran_view2);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

		shadowOf(live).clickMenuItem(R.id.action_my_location);
		// GPS is still disabled here, so the screen offers the settings instead of showing a
		// location.
		assertEquals("GPS is not enabled. Do you want to go to the settings menu?", Backend.alert());
		locationAt(KORAMANGALA);
		shadowOf(live).clickMenuItem(R.id.action_my_location);
		assertEquals(KORAMANGALA, marker(1).getPosition());
		// The camera centres between the vehicle and the user: (12.9756 + 12.9352) / 2 = 12.9554.
		assertEquals(12.9554, map.getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void myLocationWithoutAVehiclePositionShowsJustMine() throws Exception {
		Intent intent = open(LiveTracking.class, 0, "Live tracking").getIntent();
		// A wrong stored password makes the rebuilt screen's server login fail, so no vehicle
		// position arrives.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("passwordPreferenmce", "old").commit();
		LiveTracking live = Robolectric.buildActivity(LiveTracking.class, intent).setup().get();
		Backend.until(() -> Backend.alert().startsWith("Invalid user name or password"));
		locationAt(KORAMANGALA);
		shadowOf(live).clickMenuItem(R.id.action_my_location);
		mapOf(live);
		// With no vehicle marker, the user's own location is the first and only marker.
		assertEquals(KORAMANGALA, marker(0).getPosition());
	}

	@Test
	public void livePollAddsTheNewPointAndDrawsTheRedTrack() throws Exception {
		LiveTracking live = open(LiveTracking.class, 0, "Live tracking");
		mapOf(live);
		Backend.until(() -> markers().size() == 1);
		markers().get(0).performClick(); // looking up its address does not stop the polls
		Backend.until(() -> info() != null);
		Marker first = marker(0);
		ShadowChoreographer.setPaused(true); // the clock moves only as the test says
		// The original bytes are saved so the finally block can restore them for the other tests.
		byte[] data = Files.readAllBytes(Backend.DATA);
		try {
			// Appends a later report for vehicle 101 and moves the file's modification time
			// forward.
			Files.write(Backend.DATA, "report 101 TODAY 00:15:00 13.0150 77.5990 355 38 1 1 -\n".getBytes(), StandardOpenOption.APPEND);
			Files.setLastModifiedTime(Backend.DATA, FileTime.fromMillis(System.currentTimeMillis() + 60000));
			// Just before the 20 s mark the old marker is still there; one more second makes the
			// next poll due.
			idle(19000);
			assertEquals(first, marker(0));
			idle(1000);
			Backend.until(() -> marker(0) != first); // a new marker takes the old one's place
			assertEquals(1, markers().size());
			assertEquals(MG_ROAD, marker(0).getPosition());
			// 250 steps of 100 ms give 25 s of clock, enough for the marker to finish its move to
			// the new point.
			for (int frame = 0; frame < 250; frame++)
				idle(100); // one animation frame a step
			LatLng hebbalRoad = new LatLng(13.0150, 77.5990);
			assertEquals(hebbalRoad, marker(0).getPosition());
			assertEquals(1, map.getPolylines().size()); // one track line, not one more each frame
			Polyline track = map.getPolylines().get(0);
			assertEquals(Color.RED, track.getColor());
			assertEquals(hebbalRoad, track.getPoints().get(track.getPoints().size() - 1));
		} finally {
			// Restores the saved bytes and sets a modification time later still than the one set
			// above, so the file is again the newest version.
			Files.write(Backend.DATA, data);
			Files.setLastModifiedTime(Backend.DATA, FileTime.fromMillis(System.currentTimeMillis() + 120000));
		}
	}

	@Test
	public void historyReplayDrawsRouteReplaysPausesSummarisesAndShowsAddress() throws Exception {
		// Vehicle 0, with the same start and end day, so one day of history.
		HistoryReplayMap replay = open(HistoryReplayMap.class, 0, "History", "2024-05-14", "2024-05-14");
		mapOf(replay);
		Backend.until(() -> !map.getPolylines().isEmpty());
		Polyline route = map.getPolylines().get(0);
		assertEquals(Color.RED, route.getColor());
		// Ten route points, with one marker at the start.
		assertEquals(10, route.getPoints().size());
		assertEquals(1, markers().size());
		idle(800);
		// Each 400 ms step adds one marker: 1 + 800 / 400 = 3.
		assertEquals(3, markers().size());
		replay.findViewById(R.id.pause_btn).performClick();
		idle(2400); // the step already posted still runs, no more
		assertEquals(4, markers().size());
		replay.findViewById(R.id.play_btn).performClick();
		// Play adds a marker at once, the fifth, placed on route point 4.
		assertEquals(route.getPoints().get(4), marker(4).getPosition());
		replay.findViewById(R.id.pause_btn).performClick();
		replay.findViewById(R.id.play_btn).performClick(); // at once: still one step each 400 ms
		idle(400);
		// 5 markers before; the second play adds one at once and 400 ms one more, 7 in all.
		assertEquals(7, markers().size());
		idle(4000);
		// 4000 ms covers the last three steps, ending with one marker for each of the 10 points. A
		// zero next task time shows that nothing else is queued.
		assertEquals(10, markers().size());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no step after the last

		replay.findViewById(R.id.handle).performClick();
		// The handle opens the summary popup.
		assertEquals(View.VISIBLE, replay.findViewById(R.id.popup_window).getVisibility());
		// The labels show two speeds in kph, the distance in kms and three durations in mins.
		assertEquals(" : 40.0 kph| : 34.0 kph| : 13.6 kms| : 18.0 mins| : 9.0 mins| : 525.0 mins",
				String.join("|", text(replay, R.id.amule2), text(replay, R.id.amule4), text(replay, R.id.amule6),
						text(replay, R.id.amule8), text(replay, R.id.amule10), text(replay, R.id.amule12)));

		// Marker 5 sits on route point 5 (07:25:00); its address is looked up when it is tapped.
		markers().get(5).performClick();
		Backend.until(() -> info() != null);
		assertTrue(info(), info().endsWith("\nDateTime : 2024-05-14 07:25:00\nAddress :  MG Road, Bengaluru"));
	}

	@Test
	public void leavingTheReplayStopsIt() throws Exception {
		Intent intent = open(HistoryReplayMap.class, 0, "History", "2024-05-14", "2024-05-14").getIntent();
		ActivityController<HistoryReplayMap> replay = Robolectric.buildActivity(HistoryReplayMap.class, intent).setup();
		mapOf(replay.get());
		Backend.until(() -> !map.getPolylines().isEmpty());
		// Takes the screen through pause, stop and destroy while the replay is running.
		replay.pause().stop().destroy();
		idle(800);
		// Moving the clock past two step intervals leaves no marker on the map.
		assertTrue(markers().isEmpty());
	}

	@Test
	public void historyOfADayWithoutReportsShowsNoReplay() throws Exception {
		// Vehicle 2 has no reports on that day.
		HistoryReplayMap replay = open(HistoryReplayMap.class, 2, "History", "2024-05-14", "2024-05-14");
		mapOf(replay);
		Backend.until(() -> String.valueOf(Backend.alert()).startsWith("No data")); // the date pickers are alerts too
		assertEquals("No data found for this duration. Please Log out and login again.", Backend.alert());
		idle(2000);
		// Two seconds later nothing has been drawn, and the screen stays open rather than
		// finishing.
		assertTrue(map.getPolylines().isEmpty());
		assertTrue(markers().isEmpty());
		assertFalse(replay.isFinishing());
		locationAt(KORAMANGALA);
		shadowOf(replay).clickMenuItem(R.id.action_my_location); // no route point to show beside it
		assertEquals(KORAMANGALA, marker(0).getPosition());
	}

	@Test
	public void vehicleOnMapShowsIconDistanceAddressSpeaksStoresAddressAndGivesDirections() throws Exception {
		MapView screen = open(MapView.class, 0, "Go to map");
		mapOf(screen);
		// the REST address and the geocoder's reply each place the marker; the latter then stores the address
		Backend.until(() -> markers().size() == 2 && !ShadowLog.getLogsForTag("UPS").isEmpty());
		// The log under tag UPS holds a reply whose Result is the address and whose StatusCode is
		// 100.
		assertTrue(ShadowLog.getLogsForTag("UPS").get(0).msg.contains("{\"Result\":\"MG Road, Bengaluru\",\"ResultStatus\":{\"StatusCode\":100"));
		assertEquals(R.drawable.bus_22_0, shadowOf(markers().get(0).getDrawable()).getCreatedFromResId());
		assertEquals(MG_ROAD, marker(0).getPosition());
		markers().get(0).performClick();
		// Unlike the live title, the info window here shows a fixed distance of 4.93 Kms and the
		// address.
		assertTrue(info(), info().matches("KA01 F 2345 School Bus\nStatus :Motion\nSpeed : 30.0 Km/Hr \nDateTime : \\S+ 00:10:00"
				+ "\nAC Status : ON\nTemperature : Not Available\n Vehicle Status : Running null\nDistance : 4.93 Kms \nAddress : MG Road, Bengaluru"));

		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		// The screen speaks only after onInit reports success with UK English available. The test
		// calls onInit itself, and the address is then spoken.
		shadowOf(screen.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		assertEquals("MG Road, Bengaluru", shadowOf(screen.textToSpeech).getLastSpokenText());

		locationAt(KORAMANGALA);
		shadowOf(screen).clickMenuItem(R.id.action_location_found);
		Intent directions = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// saddr is the user's location and daddr the vehicle's, each written with six decimals:
		// 12.9352 becomes 12.935200.
		assertEquals("http://maps.google.com/maps?saddr=12.935200,77.624500&daddr=12.975600,77.606600", directions.getDataString());

		// a vehicle far from every place: each geocoder names the nearest one and the distance to it
		ShadowLog.clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().clear().commit(); // as log out does
		// Logs in as meena and opens the map of her vehicle 1.
		screen = AlertsTest.vehicleScreen(Backend.login("meena", "meena@7"), 1, "Go to map", MapView.class);
		mapOf(screen);
		Backend.until(() -> markers().size() == 2 && !ShadowLog.getLogsForTag("UPS").isEmpty());
		// Far from every known place, the address is the distance to the nearest place, 126.5 km
		// here.
		assertTrue(ShadowLog.getLogsForTag("UPS").get(0).msg.contains("{\"Result\":\"126.5 km from Electronic City, Bengaluru\""));
		markers().get(1).performClick();
		assertTrue(info(), info().endsWith("\nAddress : 126.5 km from Electronic City, Bengaluru"));
		shadowOf(screen.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("126.5 km from Electronic City, Bengaluru", shadowOf(screen.textToSpeech).getLastSpokenText());
	}

	@Test
	public void lastLocationsListsStoredRowAndOpensItsMapSilentlyWhenSpeechIsOff() throws Exception {
		// Vehicle 1 is the truck 102.
		DeviceListDataBase last = open(DeviceListDataBase.class, 1, "Last locations");
		ListView rows = last.findViewById(R.id.device_list_database_id);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("KA05 AB 7788 Cold Truck", text(row, R.id.device_name));
		assertEquals("2024-05-16 11:24:00", text(row, R.id.dateView));

		// With prefselectvolume off, the map screen opened from this row speaks nothing, as
		// checked at the end.
		PreferenceManager.getDefaultSharedPreferences(last).edit().putBoolean("prefselectvolume", false).commit();
		rows.performItemClick(row, 0, 0);
		Intent intent = Backend.started(last);
		// Distance and ignition travel as strings and the vehicle type as an int.
		assertEquals("33.91", intent.getStringExtra(Constants.DISTANCE));
		assertEquals("0.0", intent.getStringExtra(Constants.IGNITION));
		assertEquals(2, intent.getIntExtra(Constants.VEHICLE_TYPE, 0));
		MapView screen = Robolectric.buildActivity(MapView.class, intent).setup().get();
		mapOf(screen);
		Backend.until(() -> markers().size() == 2);
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		shadowOf(screen.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertNull(shadowOf(screen.textToSpeech).getLastSpokenText());
	}

	private static TripReport tripReport() throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		// The menu item with id 3 opens the trip report.
		shadowOf(dashboard).clickMenuItem(3);
		return Backend.next(dashboard, TripReport.class);
	}

	private static void pickVehicle(TripReport report, int i) {
		// The sea button shows the vehicle list, and row i is then tapped.
		report.findViewById(R.id.sea).performClick();
		ListView vehicles = report.findViewById(R.id.listvehiclename);
		vehicles.performItemClick(vehicles.getAdapter().getView(i, null, vehicles), i, i);
	}

	@Test
	public void tripReportListsTheDaysTrips() throws Exception {
		TripReport report = tripReport();
		report.findViewById(R.id.sea).performClick();
		report.findViewById(R.id.cal).performClick();
		// The date comes first; cal opens the picker.
		pickDay("2024-05-15");
		ListView vehicles = report.findViewById(R.id.listvehiclename);
		assertEquals(3, vehicles.getAdapter().getCount());
		vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
		assertEquals("KA01 F 2345 School Bus", text(report, R.id.vehicleno));
		ListView trips = report.findViewById(R.id.details);
		Backend.until(() -> trips.getAdapter() != null);
		assertEquals(1, trips.getAdapter().getCount());
		View row = trips.getAdapter().getView(0, null, trips);
		// The row's fields are joined with |: trip label, start time, start and end address,
		// distance, moving time and average speed.
		assertEquals("Trip-1|07:05:00|Hebbal, Bengaluru|Koramangala, Bengaluru|11.71 KM|00:25:00|28.1",
				String.join("|", text(row, R.id.viewtrip), text(row, R.id.datestart), text(row, R.id.address1),
						text(row, R.id.address2), text(row, R.id.tripsdistance), text(row, R.id.tripMoving), text(row, R.id.averagespeed)));
	}

	@Test
	public void tripReportWantsADayFirstAndSaysWhenThereAreNoTrips() throws Exception {
		TripReport report = tripReport();
		// Without a date, a vehicle tap only shows a toast and sends no request.
		pickVehicle(report, 2);
		assertEquals("Please Select date first", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.cal).performClick();
		pickDay("2024-05-14");
		pickVehicle(report, 2);
		// Waits for the server's reply. The trip list keeps no adapter when no trips are found.
		Backend.until(() -> ShadowToast.getTextOfLatestToast().startsWith("NO DATA"));
		assertEquals("NO DATA FOUND FOR THIS DURATION, PLEASE SELECT DIFFERENT DATE", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) report.findViewById(R.id.details)).getAdapter());
	}

	@Test
	public void distanceReportListsPerDayRowsAndTheirSum() throws Exception {
		// Vehicle 1, from 14 to 16 May.
		DistanceReport report = open(DistanceReport.class, 1, "Distance report", "2024-05-14", "2024-05-16");
		ListView rows = report.findViewById(R.id.listview_custom);
		Backend.until(() -> rows.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.add(text(row, R.id.veh) + "|" + text(row, R.id.date) + "|" + text(row, R.id.kmsas));
		}
		// The range spans three days, but only two rows are listed.
		assertEquals(List.of("KA05 AB 7788 Cold Truck|2024-05-14|17 kms", "KA05 AB 7788 Cold Truck|2024-05-16|17 kms"), shown);
		// The total is the sum of the rows' whole km: 17 + 17 = 34.
		assertEquals("34 kms", text(report, R.id.km1));
		assertEquals("2024-05-14 to 2024-05-16", text(report, R.id.day1));
	}

	@Test
	public void addressLookupAnsweredWithAnErrorStatusFails() throws Exception {
		Backend.start();
		ServiceResponse reply = ConnectionManager.getInstance(RuntimeEnvironment.getApplication())
				.callServiceViaGet(Constants.REST_SERVICE_ADDRESS + "12.9756", GeoCoingResultWrapper.class);
		// The server answers this lookup with an error status, so the reply is flagged as failed
		// and carries the fixed message.
		assertTrue(reply.isHavingException());
		assertEquals("The server returned an error.", reply.getResponseMessage());
	}
}
