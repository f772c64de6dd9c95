/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: the dictation engine. No dictation runs here (the app dictates through
 * ui.RecognizerDialog, which reports that recognition is unavailable).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {


	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return recognizer;
	}

	public void setParameter(String key, String value) {
	}

	public void cancel() {
		// no dictation session is ever running
	}

	public void destroy() {
	}
}
