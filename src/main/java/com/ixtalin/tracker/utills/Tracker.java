/*
 * Reads a cached last known location once, at construction, trying GPS first and then network. No
 * updates are requested, so the value stays fixed for the object's life. Callers check
 * canGetLocation before calling getLatitude or getLongitude.
 */
package com.ixtalin.tracker.utills;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position from the GPS or network provider.
 */
public class Tracker {

	private final Context context;
	private Location location;

	/**
	 * getLastKnownLocation needs location permission and throws SecurityException without it.
	 */
	@SuppressLint("MissingPermission")
	public Tracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The null test keeps a GPS fix from being replaced by the network one. If GPS is enabled
		// but has no cached fix, the network provider is tried.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Throws NullPointerException when canGetLocation is false.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(context).setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system screen where location sources are turned on.
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
