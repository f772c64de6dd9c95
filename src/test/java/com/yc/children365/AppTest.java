package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.more.LoginActivity;

import backend.Backend;
import backend.Store;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the backend stand-in runs, and screens are driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	/** Each test starts from the seed data. */
	@Before
	public void freshStore() throws Exception {
		Backend backend = Backend.ensureStarted();
		if (backend != null) { // null in the start (RunApp), whose backend runs outside the sandbox
			backend.store().reload();
		}
	}

	/** Lets the background work a test started end on its own screens, not in the next test. */
	@After
	public void endBackgroundWork() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper and the background tasks run (the clock moves on) until done holds. */
	protected static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the activity to start another one, and returns that intent. */
	protected static Intent awaitStarted(Activity from) {
		final Intent[] next = new Intent[1];
		await("an activity started from " + from.getClass().getSimpleName(), () -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** Opens the screen an intent names, as Android would: only a screen the manifest declares. */
	protected static <T extends Activity> T open(Intent intent) {
		return AppTest.<T>openController(intent).get();
	}

	/** Opens the screen as open does, keeping its controller (to end it as Android would). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> openController(Intent intent) {
		try {
			MainApplication.context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
		return ((TextView) v).getText().toString();
	}

	/** Logs in through the login screen as a user does; returns the home screen it opens. */
	protected static HomeActivity login(String username, String password) {
		// as after a logout: the login screen doesn't log the saved account in by itself
		PreferenceManager.getDefaultSharedPreferences(MainApplication.context).edit().putBoolean("login_out", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_input_userid)).setText(username);
		((EditText) login.findViewById(R.id.login_input_password)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
		// a screen of an earlier test may still start one as its task ends: wait for Home
		final Intent[] home = new Intent[1];
		await("the home screen", () -> {
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
				home[0] = next;
			}
			return home[0] != null;
		});
		return open(home[0]);
	}

	/** The backend stand-in's store (the tests run it in this JVM). */
	protected static Store store() {
		return Backend.ensureStarted().store();
	}

	/** Membership (user_mode 1) is paid: no seed account has it, only a test's own call grants it. */
	protected static void makeMember(String username) {
		store().find("users", "username", username).put("user_mode", 1);
	}

	/** The text of the latest toast ("" when none has shown), once the main looper has run. */
	protected static String toast() {
		idle();
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		TextView text = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
