package com.yc.children365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.more.LoginActivity;

import backend.Backend;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (see README): the backend stand-in, then the app under Robolectric from its launcher
 * SplashScreen, printing what each screen shows. With -Dlogin.user=... -Dlogin.password=... it
 * logs in through the login screen and prints the home screen.
 */
public final class RunApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Backend.ensureStarted();
		Result result = new JUnitCore().run(Request.method(Screens.class, "run"));
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.println("RunApp: " + (result.wasSuccessful() ? "ok" : "FAILED"));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The app as a user sees it (a nested class, so surefire does not run it as a test). */
	public static class Screens extends AppTest {
		@Test
		public void run() {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			print(splash);
			Intent next = awaitStarted(splash);
			System.out.println("  version check: ret " + MainApplication.system_version_ret);
			LoginActivity login = open(next);
			print(login);
			String user = System.getProperty("login.user", "");
			if (user.isEmpty()) {
				return;
			}
			System.out.println("-- log in as " + user);
			((EditText) login.findViewById(R.id.login_input_userid)).setText(user);
			((EditText) login.findViewById(R.id.login_input_password)).setText(System.getProperty("login.password", ""));
			login.findViewById(R.id.login_login_button).performClick();
			await("the login reply", () -> login.isFinishing() || alert() != null
					|| !text(login, R.id.login_errormessage).isEmpty());
			if (!login.isFinishing()) {
				System.out.println("  " + (alert() != null ? shadowOf(alert()).getMessage() : text(login, R.id.login_errormessage)));
				return;
			}
			Activity home = open(shadowOf(login).getNextStartedActivity());
			settle(3000);
			print(home);
			if (alert() != null) {
				System.out.println("  dialog: " + shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage());
			}
		}
	}

	/** The alert dialog on screen (not a progress dialog), or null. */
	static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Lets the screen load for a while (its tasks answer, the looper runs). */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	/** The visible words of a view tree: texts, hints ([...]), image descriptions ((...)), list rows, tabs. */
	static void dump(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == R.id.container_fragment_home_nav) {
			out.append("  tabs:");
			ViewGroup nav = (ViewGroup) v;
			for (int i = 0; i < nav.getChildCount(); i++) {
				TextView t = (TextView) nav.getChildAt(i).findViewById(R.id.txt_fragment_tab_view);
				out.append(" ").append(t.getText()).append(t.isSelected() ? "*" : "");
			}
			out.append("\n");
			return;
		}
		String shown = null;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			shown = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "[" + t.getHint() + "]" : null;
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			shown = "(" + v.getContentDescription() + ")";
		}
		if (shown != null) {
			out.append("  ").append(shown.replace('\n', ' ')).append("\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), out);
			}
		}
		if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			// the rows below those that fit on the screen
			AbsListView list = (AbsListView) v;
			for (int i = list.getLastVisiblePosition() + 1; i < list.getAdapter().getCount(); i++) {
				dump(list.getAdapter().getView(i, null, list), out);
			}
		}
	}
}
