/*
 * Logs in and checks the dashboard: the vehicle list and its static copy in Fragmentum, the stored
 * last locations, the profile picture, the per-vehicle action dialog, and the menu items the
 * account's flags allow. menuOf fills a fresh RoboMenu through onCreateOptionsMenu, so each call
 * reflects the flags at that moment. One test feeds onTaskFinish a reply directly to cover a
 * vehicle without location fields.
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
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.tracker.model.ServiceResponse;
import com.ixtalin.tracker.utills.Constants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dashboard after login lists the vehicles, stores their last locations and offers the screens by the flags. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private static Menu menuOf(Fragmentum dashboard) {
		Menu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void listsVehiclesStoresLocationsAndShowsPicture() throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		ListView list = (ListView) dashboard.findViewById(R.id.vehicle_list);
		Backend.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// listResponsefrg is static, so it holds the last list parsed in this process.
		assertEquals(3, Fragmentum.listResponsefrg.getResult().size());

		PersistenceManager manager = PersistenceManager.getInstance(dashboard.getApplicationContext());
		Cursor cursor = manager.readValues(manager.getReadHandle(), Constants.LocationDetails_Table, null,
				Constants.DeviceId_Column + " = ?", new String[] { "102" }, null, null, null);
		// Device 102 has exactly one row in the location table after login.
		assertEquals(1, cursor.getCount());

		ImageView picture = (ImageView) dashboard.findViewById(R.id.profile_pic);
		// The picture arrives in the background, so the test waits until the view holds a bitmap.
		Backend.until(() -> picture.getDrawable() instanceof BitmapDrawable);

		shadowOf(list).performItemClick(0);
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		// A vehicle with a location offers six actions in its dialog.
		assertEquals(6, actions.getListView().getCount());
		assertNotNull(menuOf(dashboard).findItem(1));
	}

	@Test
	public void flagsOfZeroHideTheirScreens() throws Exception {
		Fragmentum dashboard = Backend.login("meena", "meena@7");
		// The second account's flags hide menu item 1 while item 2 stays.
		assertNull(menuOf(dashboard).findItem(1));
		assertNotNull(menuOf(dashboard).findItem(2));
	}

	@Test
	public void failedListShowsServerMessage() throws Exception {
		Backend.start();
		// A wrong stored password makes the list request fail when the dashboard opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString(Constants.USERNAME_PREFERENCE, "ravi").putString(Constants.PASSWORD_PREFERENCE, "old").commit();
		Fragmentum dashboard = Robolectric.buildActivity(Fragmentum.class).setup().get();
		Backend.until(() -> Backend.alert() != null);
		assertTrue(Backend.alert().startsWith("Invalid user name or password"));
		// No adapter is set when the request fails.
		assertFalse(((ListView) dashboard.findViewById(R.id.vehicle_list)).getAdapter() != null);
	}

	@Test
	public void vehicleWithoutLastLocationIsListedByName() throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		ListView list = dashboard.findViewById(R.id.vehicle_list);
		Backend.until(() -> list.getAdapter() != null);
		ServiceResponse reply = new ServiceResponse();
		// The reply holds one vehicle with only its id, name and type, and no location fields.
		reply.setResponseMessage("{\"Result\":[{\"DeviceID\":\"104\",\"DisplayName\":\"KA02 New Van\",\"Vehicletype\":1}],"
				+ "\"ResultStatus\":{\"StatusCode\":100,\"StatusMessage\":\"SUCCESS\"}}");
		// onTaskFinish is called directly and updates both the shown list and the static result
		// with this one vehicle.
		dashboard.onTaskFinish(reply);
		BaseAdapter search = new Adapter_LastLocation(dashboard, Fragmentum.listResponsefrg.getResult());
		for (Adapter adapter : List.of(list.getAdapter(), search))
			assertEquals("KA02 New Van", ((TextView) adapter.getView(0, null, list).findViewById(R.id.device_name)).getText().toString());
		shadowOf(list).performItemClick(0);
		// Without a location, the dialog drops "Go to map", but "Live tracking" still opens its
		// screen.
		assertFalse(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("Go to map"));
		assertNotNull(AlertsTest.vehicleScreen(dashboard, 0, "Live tracking", LiveTracking.class));
	}
}
