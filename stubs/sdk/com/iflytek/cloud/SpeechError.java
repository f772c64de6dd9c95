/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: an error reported by a speech object, with a description for the user.
 */
package com.iflytek.cloud;

public class SpeechError {

	private final String description;

	public SpeechError(String description) {
		this.description = description;
	}

	/** The errors of this stand-in carry no error code, so withCode adds nothing. */
	public String getPlainDescription(boolean withCode) {
		return description;
	}
}
