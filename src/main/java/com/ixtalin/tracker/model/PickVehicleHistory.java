/*
 * Turns a heading sector into a marker drawable. getgreen and getyellow index eight-entry tables,
 * and getred returns one icon whatever the heading.
 */
package com.ixtalin.tracker.model;

import com.ixtalin.tracker.R;

/**
 * Marker icons of the history replay: heading is the 45-degree sector, 0 to 7.
 */
public class PickVehicleHistory {

	private static final int[] GREEN = { R.drawable.car_22_0, R.drawable.car_22_1, R.drawable.car_22_2,
			R.drawable.car_22_3, R.drawable.car_22_4, R.drawable.car_22_5, R.drawable.car_22_6,
			R.drawable.car_22_7 };
	private static final int[] YELLOW = { R.drawable.car_23_0, R.drawable.car_23_1, R.drawable.car_23_2,
			R.drawable.car_23_3, R.drawable.car_23_4, R.drawable.car_23_5, R.drawable.car_23_6,
			R.drawable.car_23_7 };

	/**
	 * heading must be 0 to 7: sector 2 gives car_22_2, while 8 or a negative value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getgreen(int heading) {
		return GREEN[heading];
	}

	public static int getyellow(int heading) {
		return YELLOW[heading];
	}

	public static int getred() {
		return R.drawable.car_21_0;
	}
}
