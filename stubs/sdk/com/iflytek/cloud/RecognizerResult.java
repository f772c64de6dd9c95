/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: one dictation result, as the JSON text the recognizer returns. Recognition is not
 * available here, so no result is ever made.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	public String getResultString() {
		return null;
	}
}
