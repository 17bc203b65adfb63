/*
 * Immutable triple of a numeric code, an error message and a response string, all set once in the
 * constructor and only read afterwards.
 */
package com.renvivex.studystation.library.sharedlogin.model;

public class ResponseModel {

	private final int code;

	private final String errorMessage;

	private final String response;

	public ResponseModel(int code, String errorMessage, String response) {
		this.code = code;
		this.errorMessage = errorMessage;
		this.response = response;
	}

	public int getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getResponse() {
		return response;
	}
}
