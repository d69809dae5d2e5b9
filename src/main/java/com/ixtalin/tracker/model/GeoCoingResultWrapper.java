package com.ixtalin.tracker.model;

import java.util.ArrayList;

/**
 * Reverse geocode reply: a status such as OK or ZERO_RESULTS and the matching addresses.
 */
public class GeoCoingResultWrapper {

	public String status;
	public ArrayList<Result> results;

	public String getStatus() {
		return status;
	}

	public ArrayList<Result> getResults() {
		return results;
	}
}
