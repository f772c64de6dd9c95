/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: registering the app does nothing. Recognition and synthesis are not available here (see
 * SpeechRecognizer, SpeechSynthesizer, ui.RecognizerDialog).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static void createUtility(Context context, String params) {
	}
}
