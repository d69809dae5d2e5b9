package com.ixtalin.tracker.model;

/**
 * Outcome of a task or a parse: the server's text or an error message, and the parsed object.
 */
public class ServiceResponse {

	private boolean havingException;
	private String responseMessage;
	private Object responseObject;

	public boolean isHavingException() {
		return havingException;
	}

	public void setHavingException(boolean havingException) {
		this.havingException = havingException;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
