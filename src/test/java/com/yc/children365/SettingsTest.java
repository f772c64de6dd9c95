/*
 * Drives the settings screens, each reached from a menu on the home screen's 我的 tab, under
 * Robolectric: the password change, cache clearing, the About and Help web pages, logging out,
 * feedback and the invite page. Each test logs in through the login screen, then moves from screen
 * to screen by clicking views and opening the intent awaitStarted() returns. It then checks
 * toasts, view texts, the default shared preferences and the records store() holds. The helpers
 * must run in order: a login gives HomeActivity, menu() opens the tab's menu and picks an entry,
 * and settings() opens MoreActivity from that entry.
 */
package com.yc.children365;

import static com.yc.children365.ForumTest.tap;
import static com.yc.children365.HomeTest.fetch;
import static com.yc.children365.HomeTest.last;
import static com.yc.children365.HomeTest.shown;
import static com.yc.children365.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.more.AboutActivity;
import com.yc.children365.more.ChangePasswordActivity;
import com.yc.children365.more.FeedbackActivity;
import com.yc.children365.more.InviteActivity;
import com.yc.children365.more.LoginActivity;
import com.yc.children365.more.MoreActivity;
import com.yc.children365.more.QuestionActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inherits login(), open(), awaitStarted(), await(), toast(), text(), idle() and store() from
 * AppTest; each test depends on the login and the reply waits these give.
 */
public class SettingsTest extends AppTest {

	/** J77: a local account changes its password; the next login takes the new one. */
	@Test
	public void changePassword() {
		// The account logs in with its current password, and the change starts from the settings
		// screen a user would reach through the menu.
		MoreActivity more = settings(login("zhouzhou", "zhouzhou123"));
		ChangePasswordActivity change = changePasswordScreen(more);
		// The old password is right, and the new one and its repeat match and differ from it, so
		// all the local checks pass and the change is sent.
		fill(change, "zhouzhou123", "zhouzhou456", "zhouzhou456");
		tap(change.findViewById(R.id.top_more));
		// The success toast only appears once the reply arrives, so the test polls instead of
		// asserting straight after the tap.
		await("changed", () -> "密码修改成功".equals(toast()));
		assertTrue(change.isFinishing());
		// The new password reaches two places: the preferences under userpass, where the login
		// screen reads it, and the account record 131 in the store.
		assertEquals("zhouzhou456", prefs().getString("userpass", ""));
		assertEquals("zhouzhou456", store().user("131").get("password"));

		// Logging in again with the new password must reach a home screen, which shows the server
		// took the change.
		assertNotNull(login("zhouzhou", "zhouzhou456"));
	}

	/** J77: the checks before the change is sent, and the server's refusal of a too-short password. */
	@Test
	public void changePasswordChecks() {
		ChangePasswordActivity change = changePasswordScreen(settings(login("user", "user123")));
		// Each of the first three refusals is asserted straight after the tap, with no await,
		// because the screen refuses these before anything is sent.
		fill(change, "user123", "user456", "user789");
		tap(change.findViewById(R.id.top_more));
		assertEquals("两次输入的密码不一致，请重新输入！", toast());
		fill(change, "wrong1", "user456", "user456");
		tap(change.findViewById(R.id.top_more));
		assertEquals("原密码不正确，请重新输入！", toast());
		fill(change, "user123", "user123", "user123");
		tap(change.findViewById(R.id.top_more));
		assertEquals("旧密码和新密码相同，请重新输入！", toast());

		// A two-character password passes the local checks, so the refusal comes from the server
		// and needs await.
		fill(change, "user123", "u1", "u1");
		tap(change.findViewById(R.id.top_more));
		await("refused", () -> "新密码须为6-15个字符".equals(toast()));
		// After the refusal the screen stays open, and both the preferences and record 5 keep the
		// old password.
		assertFalse(change.isFinishing());
		assertEquals("user123", prefs().getString("userpass", ""));
		assertEquals("user123", store().user("5").get("password"));
	}

	/** J77: an account signed in with QQ has no password to change: a toast, no screen. */
	@Test
	public void thirdPartyAccountCannotChangePassword() {
		// qqLogin() leaves a third-party account signed in, with an empty password in the
		// preferences.
		MoreActivity more = settings(qqLogin().get());
		more.findViewById(R.id.persionalPwd).performClick();
		assertEquals("您使用第三方登录，无法修改密码。", toast());
		// No activity is started, so the change-password screen never opens.
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	/** J78: clearing the cache empties the app's cache, files and picture folders, and is reported. */
	@Test
	public void clearCache() throws Exception {
		MoreActivity more = settings(login("user", "user123"));
		Context c = RuntimeEnvironment.getApplication();
		// touch() writes three bytes into each file, so the cache folder, the files folder and the
		// picture folder are each non-empty before the clear.
		File cached = touch(new File(c.getCacheDir(), "page.tmp"));
		File saved = touch(new File(c.getFilesDir(), "draft.txt"));
		File picture = touch(new File(CommConstant.SYSTEM_FILE_IMAGE, "a.jpg"));
		// An empty folder inside the cache; the assertion after the clear shows the clear deletes
		// files but leaves folders standing.
		File voiceDir = new File(c.getCacheDir(), "voice");
		voiceDir.mkdirs();

		more.findViewById(R.id.clearCache).performClick();
		await("cleared", () -> "清除缓存完成".equals(toast()));
		// The size label is rewritten once the clear finishes; it reads 0 KB when nothing is left.
		assertEquals("0 KB", text(more, R.id.clearCachevalue));
		assertFalse(cached.exists());
		assertFalse(saved.exists());
		assertFalse(picture.exists());
		assertTrue("working folders stay", voiceDir.isDirectory());
		// The clear is also sent to the server as an event, which the store records as a
		// comm_events row with uid 5 and type_name clickClearCache.
		await("reported", () -> last("comm_events", "uid", "5", "type_name", "clickClearCache") != null);
	}

	/** J79: the About page shows the version and the server's page; Help shows the questions. */
	@Test
	public void aboutAndHelpPages() throws Exception {
		MoreActivity more = settings(login("user", "user123"));
		more.findViewById(R.id.about).performClick();
		AboutActivity about = open(awaitStarted(more));
		assertEquals("关于我们", text(about, R.id.top_title));
		// The version label is built from MainApplication.ver_local, so it follows whatever
		// version the app reports.
		assertEquals("Android客户端 V" + MainApplication.ver_local, text(about, R.id.tvVerion));
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		// The WebView loads the server page with the user's id (5) as the uid parameter. fetch()
		// then requests that same url, so the page's content is checked as well as its address.
		assertEquals(CommConstant.SERVICE_HOST_IP + "/yicheng_web/about?uid=5", url);
		assertTrue(fetch(url).contains("客服电话"));
		await("reported", () -> last("comm_events", "uid", "5", "type_name", "AboutActivity") != null);

		// The settings screen is still open, so the next started activity is the Help screen.
		more.findViewById(R.id.help).performClick();
		QuestionActivity help = open(awaitStarted(more));
		assertEquals("常见问题", text(help, R.id.top_title));
		url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(CommConstant.SERVICE_HOST_IP + "/yicheng_web/help?uid=5", url);
		String page = fetch(url);
		assertTrue(page.contains("怎样加入宝宝的幼儿园？"));
		assertTrue(page.contains("清除缓存会删掉我的内容吗？"));
	}

	/** J80: logging out clears the session and push alias, closes home, and opens login without logging in again. */
	@Test
	public void logOut() {
		// loginKeeping() returns the controller instead of the activity, so the test can still
		// check later whether home was finished.
		ActivityController<HomeActivity> home = loginKeeping("doudou", "doudou123");
		MoreActivity more = settings(home.get());
		Intent next = logOut(more);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(more.isFinishing());
		assertTrue(home.get().isFinishing());
		// Logging out resets the session: no user is logged in and the user id falls back to "0".
		assertFalse(Session.isLogined());
		assertEquals("0", Session.getUserID());
		// The login_out flag is true after logging out; qqLogin() sets it to false before the
		// login screen logs in again by itself.
		assertTrue(prefs().getBoolean("login_out", false));
		// The logout event is matched by type_name and param 6.
		await("reported", () -> last("comm_events", "type_name", "clickLogout", "param", "6") != null);

		LoginActivity login = open(next);
		// The login screen still fills in the user name that was last used.
		assertEquals("doudou", ((EditText) login.findViewById(R.id.login_input_userid)).getText().toString());
		idle();
		// idle() runs anything the login screen posted; no activity is started afterwards, so no
		// login happened by itself.
		assertNull("no automatic login", shadowOf(login).getNextStartedActivity());
	}

	/** J81: feedback is sent with the server's answer shown; empty feedback is not sent. */
	@Test
	public void sendFeedback() {
		HomeActivity home = login("user", "user123");
		// The feedback screen is opened from the same menu as settings, through the tv_fav entry.
		menu(home, R.id.tv_fav);
		FeedbackActivity feedback = open(awaitStarted(home));
		assertEquals("意见反馈", text(feedback, R.id.top_title));
		// Sending with an empty body only shows a toast, and the screen stays open.
		tap(feedback.findViewById(R.id.top_more));
		assertEquals("请输入您的意见或建议", toast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feedback_body)).setText("希望能加上夜间模式 &lt;3");
		tap(feedback.findViewById(R.id.top_more));
		// The thank-you toast follows the server's reply, and then the screen closes.
		await("sent", () -> "感谢您的反馈，我们会尽快处理！".equals(toast()));
		assertTrue(feedback.isFinishing());
		assertNotNull(last("feedbacks", "uid", "5", "context", "希望能加上夜间模式 <3"));
	}

	/** J82: the invite link (the download page) is copied, and the QR code is saved to the phone's pictures. */
	@Test
	public void inviteFriends() throws Exception {
		HomeActivity home = login("user", "user123");
		menu(home, R.id.tv_pa);
		InviteActivity invite = open(awaitStarted(home));
		assertEquals("邀请好友", text(invite, R.id.top_title));
		await("reported", () -> last("comm_events", "uid", "5", "type_name", "InviteActivity") != null);

		invite.findViewById(R.id.tvLine1_url).performClick();
		// The link opens a dialog whose first item copies the link to the clipboard.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(invite, R.id.tvLine1_url), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", toast());
		// The copied text is a working address: fetching it returns a page that mentions
		// release.apk.
		assertTrue(fetch(clip.getPrimaryClip().getItemAt(0).getText().toString()).contains("release.apk"));

		// The test registers KidsTeacherTest.MediaImages under the "media" authority, so saving a
		// picture through the media provider ends up there, and its saved counter can be read
		// before and after.
		Robolectric.setupContentProvider(KidsTeacherTest.MediaImages.class, "media");
		int before = KidsTeacherTest.MediaImages.saved;
		// A long press on the QR image opens a dialog, and its first item saves the picture.
		invite.findViewById(R.id.ivLamapa).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(before + 1, KidsTeacherTest.MediaImages.saved);
		assertEquals("图片已保存到相册", toast());
	}

	// ---- helpers, also used by PushTest ----

	static SharedPreferences prefs() {
		// The login flow keeps username, userpass, login_out and the third-party fields in these
		// default preferences of the Robolectric application.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in as AppTest.login does, keeping the home screen's controller (to end it as Android would). */
	static ActivityController<HomeActivity> loginKeeping(String username, String password) {
		// Repeats the steps of a login, but opens home with openController() so the controller is
		// kept.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_input_userid)).setText(username);
		((EditText) login.findViewById(R.id.login_input_password)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
		Intent home = awaitStarted(login);
		// The login must lead to HomeActivity; a failed login would start nothing or show an
		// error, and the test stops here.
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return openController(home);
	}

	/**
	 * The QQ account of the seed, as an earlier QQ sign-in left it on the phone: the login screen
	 * logs it in again by itself.
	 */
	static ActivityController<HomeActivity> qqLogin() {
		// commit() writes the values before it returns, so the login screen built next already
		// sees this account as a third-party sign-in (userthird "2", empty password, login_out
		// false).
		prefs().edit().putString("username", "果果妈").putString("userpass", "").putString("userthird", "2")
				.putString("user_third_id", "qq13200").putString("user_icon", "").putBoolean("login_out", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No button is clicked; setting up the login screen is enough to start home.
		Intent home = awaitStarted(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// 132 is the id the session gets for this account.
		assertEquals("132", Session.getUserID());
		return openController(home);
	}

	/** Opens the 我的 tab's menu and taps one of its entries. */
	static void menu(HomeActivity home, int entry) {
		// Tab index 4 is the 我的 tab; idle() lets its content attach before shown() looks for it.
		tab(home, 4).performClick();
		idle();
		View space = shown(home);
		// The top-left button of the tab's content opens the menu that holds the entries.
		HomeTest.action(space.findViewById(R.id.top_goback));
		space.findViewById(entry).performClick();
	}

	/** The settings screen, from the 我的 tab's menu. */
	static MoreActivity settings(HomeActivity home) {
		// tv_set is the settings entry; its click starts MoreActivity from home.
		menu(home, R.id.tv_set);
		Intent next = awaitStarted(home);
		assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/** Logs out from the settings screen and confirms; returns the screen it opens. */
	static Intent logOut(MoreActivity more) {
		more.findViewById(R.id.logOut).performClick();
		// The logout click shows a confirmation dialog, which the code takes as the latest dialog.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出吗？", shadowOf(confirm).getMessage().toString());
		// Only confirming with the positive button logs out and starts the login screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = awaitStarted(more);
		// idle() lets the rest of the logout run before the caller checks finishing, the session
		// and the preferences.
		idle();
		return next;
	}

	private static ChangePasswordActivity changePasswordScreen(MoreActivity more) {
		// The same row that only shows a toast for third-party accounts opens this screen for
		// local ones.
		more.findViewById(R.id.persionalPwd).performClick();
		return open(awaitStarted(more));
	}

	/**
	 * Fills the three fields in order: old password, new password, new password repeated.
	 */
	private static void fill(ChangePasswordActivity change, String old, String pwd, String again) {
		((EditText) change.findViewById(R.id.pwd_etoldpwd)).setText(old);
		((EditText) change.findViewById(R.id.pwd_etnewpwd)).setText(pwd);
		((EditText) change.findViewById(R.id.pwd_etrenewpwd)).setText(again);
	}

	private static File touch(File f) throws Exception {
		// Creates any missing parent folders first, so this works for folders the app has not made
		// yet.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		return f;
	}
}
