package com.ixtalin.tracker.model;

import java.util.ArrayList;

/**
 * A vehicle's route over a period: Ve the vehicle, Ms the maximum and As the average speed, Ds the
 * distance, Rd, Id and Sd the running, idle and stop minutes, Rp the route points.
 */
public class HistoryDetails {

	public String Ve;
	public double Ms;
	public double As;
	public double Ds;
	public double Rd;
	public double Id;
	public double Sd;
	public ArrayList<RoutePoint> Rp;

	public String getVe() {
		return Ve;
	}

	public double getMs() {
		return Ms;
	}

	public double getAs() {
		return As;
	}

	public double getDs() {
		return Ds;
	}

	public double getRd() {
		return Rd;
	}

	public double getId() {
		return Id;
	}

	public double getSd() {
		return Sd;
	}

	public ArrayList<RoutePoint> getRp() {
		return Rp;
	}
}
