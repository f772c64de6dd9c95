/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: keeps the app id the app registers with. Recognition and synthesis are not available
 * here (see SpeechRecognizer, SpeechSynthesizer, ui.RecognizerDialog).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static String appId;

	/** params is a list of key=value pairs separated by commas, e.g. "appid=..." */
	public static void createUtility(Context context, String params) {
		if (params == null) {
			return;
		}
		for (String pair : params.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && "appid".equals(pair.substring(0, eq).trim())) {
				appId = pair.substring(eq + 1).trim();
			}
		}
	}
}
