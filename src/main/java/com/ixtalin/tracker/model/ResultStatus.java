package com.ixtalin.tracker.model;

/**
 * The status part of every JSON reply: code 100 with message SUCCESS on success.
 */
public class ResultStatus {

	public int StatusCode;
	public String StatusMessage;

	public int getStatusCode() {
		return StatusCode;
	}

	public String getStatusMessage() {
		return StatusMessage;
	}
}
