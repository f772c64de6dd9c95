package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	/** J07: the five tabs switch their screens, and the 发现 tab shows a dot for new posts. */
	@Test
	public void tabsSwitchAndShowNewItemDots() {
		HomeActivity home = login("user", "user123");
		// an ordinary user starts on 精选
		View topics = shown(home);
		assertNotNull(topics.findViewById(R.id.topicList));
		await("the new-things dot", () -> dot(home, 3).getVisibility() == View.VISIBLE);
		boolean unread = store().findAll("messages", "to_uid", "5").stream().anyMatch(m -> "1".equals(String.valueOf(m.get("is_new"))));
		await("the 我的 dot", () -> dot(home, 4).getVisibility() == (unread ? View.VISIBLE : View.GONE));

		tab(home, 3).performClick();
		idle();
		assertNotNull(shown(home).findViewById(R.id.listview_fragment_find));
		tab(home, 2).performClick();
		idle();
		assertNotNull(shown(home).findViewById(R.id.listview_fragment_expert));
		tab(home, 4).performClick();
		idle();
		assertNotNull(shown(home).findViewById(R.id.space_list_v1));
		tab(home, 0).performClick();
		idle();
		assertNotNull(shown(home).findViewById(R.id.rl_view));
		// back to 精选: the same screen, kept while hidden
		tab(home, 1).performClick();
		idle();
		assertSame(topics, shown(home));
	}

	/**
	 * J08: the system notice shows once, on a Home still open when it comes; the update prompt
	 * comes when the server offers one.
	 */
	@Test
	public void systemNoticeAndUpdatePrompt() {
		String notice = String.valueOf(store().list("system_info").stream()
				.max((a, b) -> Long.compare(Long.parseLong(String.valueOf(a.get("msg_id"))), Long.parseLong(String.valueOf(b.get("msg_id")))))
				.get().get("title"));
		// logged out before the notice comes: not shown, and kept for the next start
		login("user", "user123").sendBroadcast(new Intent("BC_LOGOUT"));
		long closed = System.currentTimeMillis() + 3000;
		await("the closed Home's check", () -> System.currentTimeMillis() > closed);
		assertNull(dialogWithTitle(notice));
		Map<String, Object> version = store().object("version");
		Object latest = version.get("latest");
		version.put("latest", "9.9");
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			awaitStarted(splash);
			assertEquals(1, MainApplication.system_version_ret);
			MainApplication.system_version_alert = true;
			login("user", "user123");
			await("the notice", () -> dialogWithTitle(notice) != null);
			await("the update prompt", () -> dialogWithTitle("温馨提示") != null);
			assertEquals(version.get("message"), shadowOf(dialogWithTitle("温馨提示")).getMessage().toString());
		} finally {
			version.put("latest", latest);
			MainApplication.system_version_ret = 0;
		}

		// the notice is not shown again on the next start
		ShadowDialog.reset();
		login("user", "user123");
		long until = System.currentTimeMillis() + 3000;
		await("the next start's checks", () -> System.currentTimeMillis() > until);
		assertNull(dialogWithTitle(notice));
	}

	/** J08: the manual check in the 我的 menu says there is nothing newer, and is reported. */
	@Test
	public void manualUpdateCheck() {
		HomeActivity home = login("user", "user123");
		MainApplication.system_version_ret = 0;
		tab(home, 4).performClick();
		idle();
		View space = shown(home);
		action(space.findViewById(R.id.top_goback));
		assertEquals(View.VISIBLE, space.findViewById(R.id.rl_menu_left).getVisibility());
		space.findViewById(R.id.tv_trend).performClick();
		assertTrue(toast().contains("最新"));
		assertEquals(View.GONE, space.findViewById(R.id.rl_menu_left).getVisibility());
		await("the event", () -> last("comm_events", "uid", "5", "type_name", "clickChechUpdate") != null);
	}

	// ---- helpers, also used by TopicTest and FindTest ----

	/** The nav item of tab i. */
	static View tab(HomeActivity home, int i) {
		return ((ViewGroup) home.findViewById(R.id.container_fragment_home_nav)).getChildAt(i);
	}

	static View dot(HomeActivity home, int i) {
		return tab(home, i).findViewById(R.id.img_fragment_tab_view_indicator);
	}

	/** The root view of the tab's fragment now shown (the others are hidden). */
	static View shown(HomeActivity home) {
		ViewGroup container = (ViewGroup) home.findViewById(R.id.container_fragment_home);
		View ret = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("one tab shown", ret);
				ret = container.getChildAt(i);
			}
		}
		assertNotNull("a tab shown", ret);
		return ret;
	}

	/** The text of the latest toast (the app's own toast layout, or a plain one). */

	static AlertDialog dialogWithTitle(String title) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/**
	 * Taps a header action of a screen. The app drops a tap that comes within 300 ms of the
	 * last one on any screen (BaseActivity.isFastDoubleClick), so this waits that long first.
	 */
	static void action(View button) {
		long until = System.currentTimeMillis() + 310;
		await("the double-tap guard", () -> System.currentTimeMillis() > until);
		button.performClick();
	}

	/** Waits for a list to hold at least n rows of its adapter. */
	static void awaitRows(String what, ListView list, int n) {
		await(what, () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
	}

	/** Taps row i of the list's own adapter (after the pull-to-refresh header). */
	static void clickRow(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		list.performItemClick(null, p, list.getItemIdAtPosition(p));
	}

	/** The view of row i as the list shows it. */
	static View row(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		return list.getAdapter().getView(p, null, list);
	}

	/** The last store row of a list whose fields hold the given values. */
	static Map<String, Object> last(String list, String... keyValues) {
		List<Map<String, Object>> rows = store().list(list);
		for (int i = rows.size() - 1; i >= 0; i--) {
			boolean all = true;
			for (int k = 0; k + 1 < keyValues.length; k += 2) {
				all &= keyValues[k + 1].equals(String.valueOf(rows.get(i).get(keyValues[k])));
			}
			if (all) {
				return rows.get(i);
			}
		}
		return null;
	}

	/** GET of a URL the app opens, as the WebView would load it. */
	static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
