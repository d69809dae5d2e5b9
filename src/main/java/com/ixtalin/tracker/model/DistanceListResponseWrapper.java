/*
 * Holds the distance-report reply; the public fields keep the server's key names, Result and
 * ResultStatus, and the getters read them.
 */
package com.ixtalin.tracker.model;

import java.util.ArrayList;

/**
 * GET_DISTANCE_REPORT reply: one row a day.
 */
public class DistanceListResponseWrapper {

	public ArrayList<DistanceGetWrapper> Result;
	public ResultStatus ResultStatus;

	public ArrayList<DistanceGetWrapper> getResult() {
		return Result;
	}

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}
}
