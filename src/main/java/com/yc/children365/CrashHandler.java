/*
 * Records uncaught exceptions. init installs the single shared instance as the process-wide
 * default handler and remembers the handler that was there before. On a crash, the stack trace
 * goes to logcat and to a timestamped file under the app's files/crash folder, and then the
 * remembered handler runs. Until init has supplied a Context, nothing is written to disk.
 */
package com.yc.children365;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常写进应用files目录下的crash文件夹，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	/**
	 * This is the handler that was the default before init, and it receives every crash after this
	 * one has logged it. If it is null, nothing runs after the file is saved.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Calling init again must not make this handler its own default.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// The file is written before delegating, because the next handler may not return.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		if (mContext == null) {
			return;
		}
		PrintWriter pw = null;
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			// If mkdirs fails, the log file is skipped without notice, and only the logcat line
			// from uncaughtException remains.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Names have one-second precision, as in crash-yyyyMMdd-HHmmss.log. FileWriter opens
			// without append, so two crashes in the same second leave only the later trace.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
			// Catching here keeps a write failure inside the handler, so the remembered handler is
			// still called afterwards.
			Log.e(TAG, "cannot write crash log", e);
		} finally {
			// Closing flushes the PrintWriter's buffer; without it the trace could stay unwritten.
			if (pw != null) {
				pw.close();
			}
		}
	}
}
