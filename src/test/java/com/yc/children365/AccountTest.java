/*
 * Drives the account screens through their views as a user would: login, third-party sign-in,
 * registration with profile completion, forgotten password, and the Home and Back exit events.
 * Each test then checks toasts, dialogs, started intents, the Session and the rows in the backend
 * store. AppTest reloads the store before every test, so a count taken at a test's start (users,
 * sent_passwords, home_events) measures only that test's own effect. Background work is drained
 * with idle or await, and back installs a SecurityManager so the app's exit call can be seen
 * without ending the JVM.
 */
package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.more.LoginActivity;
import com.yc.children365.more.PerfectInformationActivity;
import com.yc.children365.more.RegisterActivity;
import com.yc.children365.sms.ForgetPwdActivity;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

	/** J02: the right password opens the home screen with the user's session. */
	@Test
	public void loginOpensHome() {
		// login clicks through the real login screen and waits until HomeActivity is started, so
		// reaching the next line already means the server accepted the password; the session
		// values asserted below are those of the seeded parent account.
		HomeActivity home = login("parent", "parent123");
		assertTrue(Session.isLogined());
		assertEquals("3", Session.getUserID());
		assertEquals(3, Session.getUserClasses());
		assertTrue(!home.isFinishing());
	}

	/** J02: a wrong password shows the code's failure dialog; empty fields send nothing. */
	@Test
	public void wrongPasswordShowsLoginFailedDialog() {
		// With the password left empty the refusal happens on the phone: one idle runs the click
		// handler, and the toast is read before any request could answer.
		LoginActivity login = loginScreen("parent", "");
		login.findViewById(R.id.login_login_button).performClick();
		idle();
		assertEquals("请完善登录信息", toast());

		((EditText) login.findViewById(R.id.login_input_password)).setText("parent12");
		// A wrong password does reach the server, and the failure comes back as an AlertDialog;
		// await scans every shown dialog for a showing one with that message rather than trusting
		// only the latest dialog.
		login.findViewById(R.id.login_login_button).performClick();
		await("the login failure dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& d instanceof AlertDialog && "用户名或密码不正确!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		assertFalse(login.isFinishing());
		// Neither failed attempt may leave a logged-in session behind.
		assertFalse(Session.isLogined());
	}

	/** J03: a third-party sign-in runs through the sign-in service to the code's failure message. */
	@Test
	public void thirdPartyLoginEndsInItsFailureMessage() {
		// The user count taken first lets the end prove that a failed third-party sign-in creates
		// no account.
		int users = store().list("users").size();
		LoginActivity login = loginScreen("", "");
		// btnQz starts the third-party flow; the test expects it to end in the failure toast after
		// one idle, with no screen started and no session.
		login.findViewById(R.id.btnQz).performClick();
		idle();
		assertEquals("认证失败，请重试.", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Session.isLogined());
		assertEquals(users, store().list("users").size());
	}

	/** J04 -> J05: register, complete the profile, and Home opens with the refreshed session. */
	@Test
	public void registerThenCompleteProfileOpensHome() {
		LoginActivity login = loginScreen("", "");
		// The login screen's reset button leads to registration; open refuses the intent if the
		// manifest does not declare that screen.
		login.findViewById(R.id.login_reset_button).performClick();
		RegisterActivity reg = open(awaitStarted(login));
		((EditText) reg.findViewById(R.id.registerUserName)).setText("j04mom");
		((EditText) reg.findViewById(R.id.registerPassword)).setText("pw1234");
		((EditText) reg.findViewById(R.id.registerRePassword)).setText("pw1234");
		// A successful registration starts the profile screen and finishes the login screen behind
		// it, both checked below.
		reg.findViewById(R.id.register_btn_reg).performClick();
		Intent next = awaitStarted(reg);
		assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("注册成功", toast());
		assertTrue(login.isFinishing());

		PerfectInformationActivity info = open(next);
		((EditText) info.findViewById(R.id.userphonenumber)).setText("13912345678");
		// babyInformation expands the baby row; a sex and then a date must both be chosen for the
		// profile to be accepted, as profileWithoutTheBirthdayIsRefused shows.
		info.findViewById(R.id.babyInformation).performClick();
		info.findViewById(R.id.baby_sex_woman).performClick();
		info.findViewById(R.id.expectedDate).performClick();
		TextView shown = (TextView) info.findViewById(R.id.expectedDate);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2023, 3, 1);
		// button1 confirms the picker; DatePicker months count from zero, so month index 3 is
		// shown and stored as month 04.
		picker.findViewById(R.id.button1).performClick();
		assertEquals("宝宝生日:2023-04-01", shown.getText().toString());
		// The area row shows province and city spinners; picking province 1 loads its cities in
		// the background, so await waits until a city is selected and the label has grown beyond
		// its short prefix.
		info.findViewById(R.id.baybArea).performClick();
		((Spinner) info.findViewById(R.id.province)).setSelection(1);
		await("a city", () -> ((Spinner) info.findViewById(R.id.city)).getSelectedItem() != null
				&& ((TextView) info.findViewById(R.id.baybArea)).getText().length() > 4);
		// The label is kept to compare with the province and city the server stores.
		String area = ((TextView) info.findViewById(R.id.baybArea)).getText().toString();
		// top_more saves the profile; the test expects Home to be started once the server has
		// taken it.
		HomeTest.action(info.findViewById(R.id.top_more));
		Intent home = awaitStarted(info);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		open(home);

		// Reads the new account straight from the store to show that every profile field reached
		// the server and is_complete became 1.
		Map<String, Object> u = store().find("users", "username", "j04mom");
		assertEquals("13912345678", u.get("mobile"));
		assertEquals("女宝", u.get("baby_sex"));
		assertEquals("2023-04-01", u.get("babybirthday"));
		assertEquals(area, "地区:" + u.get("prov") + u.get("city"));
		assertEquals(1, u.get("is_complete"));
		// the session comes from the login after saving: what the server now holds
		assertEquals(String.valueOf(u.get("uid")), Session.getUserID());
		assertEquals("13912345678", Session.getMobile());
		// The new account has user classes 0, unlike the seeded parent's 3 in loginOpensHome.
		assertEquals(0, Session.getUserClasses());
	}

	/** J05 rule: a sex chosen, then its row opened and closed again, still needs its date. */
	@Test
	public void profileWithoutTheBirthdayIsRefused() {
		// Opens the profile screen directly for uid 3, skipping registration.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class);
		PerfectInformationActivity info = open(it.putExtra("uid", "3"));
		((EditText) info.findViewById(R.id.userphonenumber)).setText("13912345678");
		info.findViewById(R.id.babyInformation).performClick();
		info.findViewById(R.id.baby_sex_man).performClick();
		// Closing and reopening the baby row after choosing a sex must not count as a chosen date,
		// so the save below is still refused.
		info.findViewById(R.id.babyInformation).performClick();
		info.findViewById(R.id.babyInformation).performClick();
		info.findViewById(R.id.baybArea).performClick();
		((Spinner) info.findViewById(R.id.province)).setSelection(1);
		await("a city", () -> ((Spinner) info.findViewById(R.id.city)).getSelectedItem() != null
				&& ((TextView) info.findViewById(R.id.baybArea)).getText().length() > 4);
		HomeTest.action(info.findViewById(R.id.top_more));
		// The refusal is a toast on the phone; idle then lets any posted work run before the check
		// that no screen was started.
		assertEquals("请完善信息", toast());
		idle();
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/** J04 rules: a taken name is refused by the server; unequal passwords never leave the phone. */
	@Test
	public void registerRefusesTakenNameAndUnequalPasswords() {
		// Counted first so the end can show that the refused registration added no user.
		int users = store().list("users").size();
		// setup runs the screen through create, start and resume, with no intent extras.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.registerUserName)).setText("teacher");
		((EditText) reg.findViewById(R.id.registerPassword)).setText("abc123");
		((EditText) reg.findViewById(R.id.registerRePassword)).setText("abc124");
		reg.findViewById(R.id.register_btn_reg).performClick();
		idle();
		// Unequal passwords are caught locally, so the toast is there after a single idle.
		assertEquals("密码不一致", toast());
		((EditText) reg.findViewById(R.id.registerRePassword)).setText("abc123");
		reg.findViewById(R.id.register_btn_reg).performClick();
		// With matching passwords the request goes out; the taken name is refused by the server,
		// so the toast is awaited.
		await("the server's answer", () -> "用户名已存在".equals(toast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals(users, store().list("users").size());
		// The existing account keeps its password after the refused registration.
		assertEquals("teacher123", store().find("users", "username", "teacher").get("password"));
	}

	/** J06: the forgotten password goes to the account's registered phone. */
	@Test
	public void forgotPasswordIsSentToTheAccountsPhone() {
		LoginActivity login = loginScreen("", "");
		// The forgot-password link starts ForgetPwdActivity, which open builds from that intent.
		login.findViewById(R.id.tv_forgetPwd).performClick();
		ForgetPwdActivity forget = open(awaitStarted(login));
		((EditText) forget.findViewById(R.id.et_write_phone)).setText("13800000003");
		forget.findViewById(R.id.btn_submit).performClick();
		// On success the screen finishes itself, and only then is the toast with the masked number
		// checked.
		await("the screen to close", forget::isFinishing);
		assertEquals("密码已发送到您注册的手机138****0003", toast());
		// The newest sent_passwords row must belong to uid 3, the account whose registered phone
		// was typed.
		List<Map<String, Object>> sent = store().list("sent_passwords");
		assertEquals("3", String.valueOf(sent.get(sent.size() - 1).get("uid")));
	}

	/** J06 rules: a bad number is refused on the phone, an unknown one by the server; both stay. */
	@Test
	public void forgotPasswordRefusesBadAndUnknownNumbers() {
		// Counted first: neither refusal below may add a sent_passwords row.
		int sent = store().list("sent_passwords").size();
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.et_write_phone)).setText("1380000");
		forget.findViewById(R.id.btn_submit).performClick();
		// A seven-digit number fails the phone-side check, so one idle shows the toast.
		idle();
		assertEquals("请输入正确的手机号码", toast());
		((EditText) forget.findViewById(R.id.et_write_phone)).setText("13899999999");
		forget.findViewById(R.id.btn_submit).performClick();
		// A well-formed number that no account has is refused by the server instead.
		await("the server's answer", () -> "用户不存在".equals(toast()));
		// The screen stays open after both refusals.
		assertFalse(forget.isFinishing());
		assertEquals(sent, store().list("sent_passwords").size());
	}

	/** J09: the Home key is reported through more.saveHomeEvent, and the server keeps it. */
	@Test
	public void homeKeyIsReportedToTheServer() {
		HomeActivity home = login("teacher", "teacher123");
		// The teacher account is uid 2; its home_events rows are counted before the key press.
		int before = store().findAll("home_events", "uid", "2").size();
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey when Home is pressed,
		// so this broadcast acts as the key press.
		home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// The report goes out in the background, so the count is polled until exactly one row has
		// been added.
		await("the home event stored", () -> store().findAll("home_events", "uid", "2").size() == before + 1);
	}

	/** J09: Back twice within 2 s leaves the app (reported to the server); 2.1 s apart it does not. */
	@Test
	public void backTwiceLeavesTheApp() {
		HomeActivity home = login("leader", "leader123");
		// The leader account is uid 1.
		int before = store().findAll("home_events", "uid", "1").size();
		// The first Back only shows the press-again toast and does not exit.
		assertFalse(back(home));
		assertEquals("再按一次返回键退出程序", toast());
		// 2100 ms is past the 2 s window, so the test expects the next Back to count as a first
		// press again.
		sleep(2100);
		assertFalse(back(home));
		// A Back right after that one falls inside the window; the app calls System.exit, which
		// back reports as true.
		assertTrue(back(home));
		// Leaving is reported to the server as one home event for uid 1.
		await("the home event stored", () -> store().findAll("home_events", "uid", "1").size() == before + 1);
	}

	// ---- helpers ----

	private static LoginActivity loginScreen(String username, String password) {
		// Only fills the two fields; the caller decides whether and when to click login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_input_userid)).setText(username);
		((EditText) login.findViewById(R.id.login_input_password)).setText(password);
		return login;
	}

	private static void sleep(long millis) {
		try {
			// Real time passes here; the wrapper only turns InterruptedException into an unchecked
			// exception.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses Back; true when the app asked to exit (System.exit is held off here). */
	private static boolean back(HomeActivity home) {
		// The previous manager is restored in finally, so later tests run with whatever was set
		// before.
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit changes behaviour: it turns
		// System.exit into a SecurityException carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// A Back that does not exit returns normally and lands here.
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return false;
		} catch (SecurityException e) {
			// The app must exit with status 0.
			assertEquals("exit 0", e.getMessage());
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}
}
