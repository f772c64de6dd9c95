/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: the listener of a speech synthesis session.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {

	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	/** error is null when the session ended without an error. */
	void onCompleted(SpeechError error);
}
