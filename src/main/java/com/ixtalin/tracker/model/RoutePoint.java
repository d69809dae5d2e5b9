package com.ixtalin.tracker.model;

/**
 * One point of a replayed route: latitude, longitude, heading, status, speed and date-time.
 */
public class RoutePoint {

	public double Lt;
	public double Ln;
	public double Hd;
	public int St;
	public double Sp;
	public String Dt;

	public double getLt() {
		return Lt;
	}

	public double getLn() {
		return Ln;
	}

	public double getHd() {
		return Hd;
	}

	public int getSt() {
		return St;
	}

	public double getSp() {
		return Sp;
	}

	public String getDt() {
		return Dt;
	}
}
