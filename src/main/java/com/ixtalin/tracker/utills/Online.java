/*
 * Answers whether the network is available by returning VTSUtills.isNetworkAvailable unchanged.
 */
package com.ixtalin.tracker.utills;

import android.content.Context;

public class Online {

	public static boolean isOnline(Context context) {
		return VTSUtills.isNetworkAvailable(context);
	}
}
