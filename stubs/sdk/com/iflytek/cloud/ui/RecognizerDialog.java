/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), which no package registry serves.
 * Here: the dictation dialog. Speech recognition is not available here, so show() opens no
 * window and reports that to the listener with onError, on the main thread.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		if (initListener != null) {
			initListener.onInit(0);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		final RecognizerDialogListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError("语音识别服务不可用"));
			}
		});
	}
}
