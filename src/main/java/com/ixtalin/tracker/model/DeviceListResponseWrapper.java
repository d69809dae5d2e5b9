/*
 * Holds the device-list reply; the JSON keys Result and ResultStatus map onto the public fields by
 * name.
 */
package com.ixtalin.tracker.model;

import java.util.ArrayList;

/**
 * GET_DEVICE_LIST reply.
 */
public class DeviceListResponseWrapper {

	public ArrayList<Result> Result;
	public ResultStatus ResultStatus;

	public ArrayList<Result> getResult() {
		return Result;
	}

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}
}
