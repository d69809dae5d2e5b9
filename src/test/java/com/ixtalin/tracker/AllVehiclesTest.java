/*
 * Checks the all-vehicles map screen: one marker for each of three vehicles, a camera centred on
 * them, and the name search that moves the camera. It also covers a marker's address lookup, map
 * type and my-location from the menu, and behaviour offline or when the vehicle list fails.
 * openMap logs in, opens menu item 1 and waits for the markers. The map view draws each marker as
 * an ImageView child tagged with its Marker, and markers and marker read these back.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All vehicles on one map, the name search and a marker's address. */
@RunWith(RobolectricTestRunner.class)
public class AllVehiclesTest {

	private Fragmentum dashboard;
	private com.google.android.gms.maps.MapView view;
	/**
	 * One-element array, so the getMapAsync lambda can store the map for later assertions.
	 */
	private final GoogleMap[] map = new GoogleMap[1];

	static List<ImageView> markers(com.google.android.gms.maps.MapView view) {
		List<ImageView> icons = new ArrayList<>();
		// Only children tagged with a Marker count, so other views inside the map are skipped.
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i).getTag() instanceof Marker)
				icons.add((ImageView) view.getChildAt(i));
		return icons;
	}

	private static Marker marker(ImageView icon) {
		return (Marker) icon.getTag();
	}

	/** Logs in as ravi, opens All vehicles and waits for its three markers. */
	private List<ImageView> openMap() throws Exception {
		dashboard = Backend.login("ravi", "ravi123");
		shadowOf(dashboard).clickMenuItem(1);
		Backend.until(() -> dashboard.findViewById(R.id.map) != null);
		view = dashboard.findViewById(R.id.map);
		view.getMapAsync(m -> map[0] = m);
		Backend.until(() -> markers(view).size() == 3);
		return markers(view);
	}

	private int search(String text) {
		((EditText) dashboard.findViewById(R.id.autoSearchmap)).setText(text);
		return ((ListView) dashboard.findViewById(R.id.listViewVehicle)).getAdapter().getCount();
	}

	@Test
	public void mapShowsEachVehicleAndTheSearchMovesToOne() throws Exception {
		List<ImageView> icons = openMap();
		int[] expected = { R.drawable.bus_22_0, R.drawable.truck_21, R.drawable.red_car };
		String[] names = { "KA01 F 2345 School Bus", "KA05 AB 7788 Cold Truck", "KA03 MN 1212 Sedan" };
		// Bounds start at the opposite extremes, so the first marker sets all four.
		double south = 90, north = -90, west = 180, east = -180;
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], marker(icons.get(i)).getTitle().split("\n")[0]);
			assertEquals(expected[i], shadowOf(icons.get(i).getDrawable()).getCreatedFromResId());
			LatLng at = marker(icons.get(i)).getPosition();
			south = Math.min(south, at.latitude); north = Math.max(north, at.latitude);
			west = Math.min(west, at.longitude); east = Math.max(east, at.longitude);
		}
		// The camera centre is the middle of the markers' bounding box; latitudes 12.9 and 13.1
		// would give 13.0.
		assertEquals((south + north) / 2, map[0].getCameraPosition().target.latitude, 1e-9);
		assertEquals((west + east) / 2, map[0].getCameraPosition().target.longitude, 1e-9);

		// Matching ignores case, so "TRUCK" finds the Cold Truck.
		assertEquals(1, search("TRUCK"));
		((EditText) dashboard.findViewById(R.id.autoSearchmap)).getText().delete(4, 5);
		// Deleting one character leaves "TRUC", which still matches the same vehicle.
		assertEquals(1, ((ListView) dashboard.findViewById(R.id.listViewVehicle)).getAdapter().getCount());
		assertEquals(3, search("ka0"));
		assertEquals(0, search("zz"));
		assertEquals(1, search("se"));
		dashboard.findViewById(R.id.cross_btn).performClick();
		// Once the cross button clears the box, empty text lists no vehicles rather than all of
		// them.
		assertEquals(0, search(""));

		search("cold");
		ListView list = dashboard.findViewById(R.id.listViewVehicle);
		// Picking a result clears both the list and the search text, and centres the camera on
		// that vehicle's marker, icon 1.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", ((EditText) dashboard.findViewById(R.id.autoSearchmap)).getText().toString());
		assertEquals(marker(icons.get(1)).getPosition().toString(), map[0].getCameraPosition().target.toString());
	}

	@Test
	public void markerShowsItsAddressAndTheMenuSwitchesTypeAndAddsMyLocation() throws Exception {
		Marker sedan = marker(openMap().get(2));
		// Tapping the marker starts an address lookup whose result appears in the info view.
		markers(view).get(2).performClick();
		Backend.until(() -> view.findViewById(R.id.info) != null);
		assertEquals(sedan.getTitle() + " MG Road, Bengaluru", ((TextView) view.findViewById(R.id.info)).getText().toString());

		shadowOf(dashboard).clickMenuItem(R.id.satelite_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.95);
		here.setLongitude(77.6);
		LocationManager locations = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shadowOf(dashboard).clickMenuItem(R.id.action_my_location);
		// My location is added as a fourth, untitled marker at the last known GPS fix.
		Marker mine = marker(markers(view).get(3));
		assertNull(mine.getTitle());
		assertEquals(new LatLng(12.95, 77.6).toString(), mine.getPosition().toString());

		shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		markers(view).get(2).performClick(); // offline: the lookup fails
		Backend.until(() -> "No internet connection.".equals(Backend.alert()));
	}

	@Test
	public void screenOpenedOfflineCanBeLeftOnceOnline() throws Exception {
		dashboard = Backend.login("ravi", "ravi123");
		ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The map screen is opened with no active network, and the network is restored before
		// leaving it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(dashboard).clickMenuItem(1);
		Backend.until(() -> dashboard.findViewById(R.id.map) != null);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		shadowOf(dashboard).clickMenuItem(2); // All alerts takes its place
		Backend.until(() -> dashboard.findViewById(R.id.map) == null);
	}

	@Test
	public void failedVehicleListLeavesTheSearchBoxUsable() throws Exception {
		dashboard = Backend.login("ravi", "ravi123");
		// Overwriting the stored password makes the vehicle-list request fail with the server's
		// message.
		dashboard.getSharedPreferences("MyPref", 0).edit().putString("passwordPreferenmce", "old").commit();
		shadowOf(dashboard).clickMenuItem(1);
		Backend.until(() -> String.valueOf(Backend.alert()).startsWith("Invalid user name or password"));
		dashboard.findViewById(R.id.cross_btn).performClick();
		// The search list still has an adapter, empty, so the cross button works after the
		// failure.
		assertEquals(0, ((ListView) dashboard.findViewById(R.id.listViewVehicle)).getAdapter().getCount());
	}
}
