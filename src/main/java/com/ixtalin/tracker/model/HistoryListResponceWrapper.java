/*
 * Holds the history-replay reply: the Result object maps onto HistoryDetails and ResultStatus onto
 * the status, by field name.
 */
package com.ixtalin.tracker.model;

/**
 * HISTORY_REPLAY reply.
 */
public class HistoryListResponceWrapper {

	public HistoryDetails Result;
	public ResultStatus ResultStatus;

	public HistoryDetails getResult() {
		return Result;
	}

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}
}
