package com.yc.children365.utility;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Background work with callbacks on the UI thread, like AsyncTask (run on its thread pool, so one
 * slow task doesn't hold up the others), but with public callbacks
 * and one static switch that cancels every task still running (used when a screen goes away).
 */
public abstract class UserTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final Set<UserTask<?, ?, ?>> sRunning = new HashSet<UserTask<?, ?, ?>>();

	private volatile Status mStatus = Status.PENDING;

	private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {
		@Override
		protected void onPreExecute() {
			UserTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return UserTask.this.doInBackground(params);
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			UserTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Result result) {
			finish();
			UserTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			finish();
		}
	};

	public abstract Result doInBackground(Params... params);

	public void onPreExecute() {
	}

	public void onPostExecute(Result result) {
	}

	public void onProgressUpdate(Progress... values) {
	}

	public final UserTask<Params, Progress, Result> execute(Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed.");
		}
		mStatus = Status.RUNNING;
		synchronized (sRunning) {
			sRunning.add(this);
		}
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}

	public final boolean isCancelled() {
		return mTask.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	public final Status getStatus() {
		return mStatus;
	}

	private void finish() {
		mStatus = Status.FINISHED;
		synchronized (sRunning) {
			sRunning.remove(this);
		}
	}

	/** Cancels every task that is still running. */
	public static void cancelTasks() {
		Set<UserTask<?, ?, ?>> running;
		synchronized (sRunning) {
			running = new HashSet<UserTask<?, ?, ?>>(sRunning);
		}
		for (UserTask<?, ?, ?> task : running) {
			task.cancel(true);
		}
	}
}
