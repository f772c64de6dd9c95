package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yc.children365.more.LoginActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	/** J01: the app starts from its launcher, passes the version gate and goes on to login. */
	@Test
	public void splashChecksVersionThenOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = awaitStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, MainApplication.system_version_ret);
		assertTrue(splash.isFinishing());
	}

	/**
	 * J01 rules: below the lowest version served, the forced-update dialog stops the start and
	 * opens the download; below the latest, the start goes on and keeps ret 1 for Home's prompt.
	 */
	@Test
	public void versionGateForcesOrOffersTheUpdate() {
		Map<String, Object> version = store().object("version");
		Map<String, Object> seed = new HashMap<String, Object>(version);
		try {
			version.put("min", "1.1");
			version.put("latest", "1.1");
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			await("the forced-update dialog", () -> RunApp.alert() != null);
			AlertDialog dialog = RunApp.alert();
			assertEquals(seed.get("message"), shadowOf(dialog).getMessage().toString());
			assertNull(shadowOf(splash).getNextStartedActivity());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent download = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(seed.get("url"), download.getDataString());

			version.put("min", "1.0");
			splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			assertEquals(LoginActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
			assertEquals(1, MainApplication.system_version_ret);
		} finally {
			version.clear();
			version.putAll(seed);
		}
	}

	/**
	 * Every layout the code inflates exists and inflates with the view classes it names; at phone
	 * size (360×640 dp) no plain empty View takes the room that the views after it need.
	 */
	@Test
	public void everyLayoutTheCodeUsesInflates() throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		Pattern ref = Pattern.compile("(?<!android\\.)R\\.layout\\.(\\w+)");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = ref.matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) {
					names.add(m.group(1));
				}
			}
		}
		LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		List<String> hiding = new ArrayList<String>();
		for (String name : names) {
			int id = R.layout.class.getField(name).getInt(null);
			FrameLayout phone = new FrameLayout(RuntimeEnvironment.getApplication());
			inflater.inflate(id, phone, true);
			phone.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
			phone.layout(0, 0, 360, 640);
			hidingViews(name, phone, hiding);
		}
		assertTrue(names.size() > 200);
		assertEquals("plain empty views that push the views after them off the screen", "[]", hiding.toString());
	}

	/**
	 * Adds each plain empty View that makes a child of a LinearLayout (itself, or a wrapper it
	 * fills) take all the room left, where views come after it.
	 */
	private static void hidingViews(String layout, ViewGroup group, List<String> hiding) {
		boolean vertical = group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.VERTICAL;
		int end = vertical ? group.getHeight() - group.getPaddingBottom() : group.getWidth() - group.getPaddingRight();
		View plain = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (plain != null && child.getVisibility() != View.GONE) {
				hiding.add(layout + "/" + (plain.getId() == View.NO_ID ? "?" : group.getResources().getResourceEntryName(plain.getId())));
				plain = null;
			}
			if (group instanceof LinearLayout && ((LinearLayout.LayoutParams) child.getLayoutParams()).weight == 0
					&& (vertical ? child.getHeight() > 0 && child.getBottom() >= end : child.getWidth() > 0 && child.getRight() >= end)) {
				plain = plainFilling(child, vertical);
			}
			if (child instanceof ViewGroup) {
				hidingViews(layout, (ViewGroup) child, hiding);
			}
		}
	}

	/** The plain empty View that is v or fills v along the orientation, or null. */
	private static View plainFilling(View v, boolean vertical) {
		if (v.getClass() == View.class && v.getBackground() == null) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			View plain = (vertical ? c.getHeight() == v.getHeight() : c.getWidth() == v.getWidth()) ? plainFilling(c, vertical) : null;
			if (plain != null) {
				return plain;
			}
		}
		return null;
	}
}
