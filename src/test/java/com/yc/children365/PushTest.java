package com.yc.children365;

import static com.yc.children365.FindTest.rows;
import static com.yc.children365.ForumTest.rowView;
import static com.yc.children365.KidsParentTest.click;
import static com.yc.children365.KidsParentTest.mails;
import static com.yc.children365.KidsParentTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidMail;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.KidsParentBabyCheckActivity;
import com.yc.children365.kids.fresh.teacher.KidsTeacherCheckHistoryActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.push.QuestionNaireActivity;
import com.yc.children365.question.fresh.ExpertQuestionDetailActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.topic.TopicDetailWebActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class PushTest extends AppTest {

	/**
	 * J83: a parent who logged out taps a forum push: the app logs in again from the saved
	 * account, opens the thread, and back from it goes to the home screen.
	 */
	@Test
	public void tappedPushLogsInAgainAndOpensItsScreen() {
		ActivityController<HomeActivity> home = SettingsTest.loginKeeping("parent", "parent123");
		SettingsTest.logOut(SettingsTest.settings(home.get()));
		home.pause().stop().destroy();
		assertFalse(Session.isLogined());

		Intent opened = tapped(2, "1", "");
		assertEquals(ForumPostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("tid"));
		assertTrue(opened.getBooleanExtra("is_from_push", false));
		assertEquals("3", Session.getUserID());

		ForumPostActivity thread = open(opened);
		await("the thread", () -> "宝宝晚上总醒怎么办".equals(((TextView) thread.findViewById(R.id.forumForumPostTitle)).getText().toString()));
		thread.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), awaitStarted(thread).getComponent().getClassName());
	}

	/** J83: each push type lands on its screen for the roles it is meant for, and on nothing for the others. */
	@Test
	public void pushTypesLandOnTheirScreensByRole() {
		login("parent", "parent123");
		lands(0, MessageRemindActivity.class, "MsgType", 0);
		lands(1, TopicDetailWebActivity.class, "tid", "7");
		lands(3, PrivateDetailActivity.class, "plid", "7", "ta_uid", "0");
		lands(5, ExpertQuestionDetailActivity.class, "question_id", "7", "type", 0);
		lands(30, LeaderInfoBulletinDetailActivity.class, "type", 2, "tid", "7", "title", "教学园地");
		lands(31, LeaderInfoBulletinDetailActivity.class, "type", 1, "tid", "7", "title", "动态详细");
		lands(32, KidMailActivity.class, "send_type", 2);
		lands(33, KidMailActivity.class, "send_type", 1);
		lands(38, null);
		lands(39, null);
		lands(40, QuestionNaireActivity.class, "url", "7?uid=3");
		lands(41, KidsParentBabyCheckActivity.class);

		login("teacher", "teacher123");
		lands(30, null);
		lands(32, KidMailActivity.class, "send_type", 2, "plid", "7", "ta_uid", "0");
		lands(33, null);
		lands(38, KidMailActivity.class, "send_type", 3, "plid", "7", "ta_uid", "9");
		lands(39, LeaderInfoBulletinDetailActivity.class, "type", 3, "tid", "7", "title", "工作安排");
		lands(41, KidsTeacherCheckHistoryActivity.class);

		login("leader", "leader123");
		lands(32, null);
		lands(33, KidMailActivity.class, "send_type", 1, "plid", "7");
		lands(38, KidMailActivity.class, "send_type", 3, "plid", "7", "ta_uid", "9");
		lands(39, null);
		lands(41, KidsTeacherCheckHistoryActivity.class);
	}

	/** J83: with the app in front and the home screen alive, the tap goes through the home screen. */
	@Test
	public void tapWhileAppInFrontGoesThroughHome() {
		HomeActivity home = login("user", "user123");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(home, HomeActivity.class);
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		receiversGet(home);
		drain();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1, "101", "", 0, "");
		Intent opened = awaitStarted(home);
		assertEquals(TopicDetailWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("tid"));
		assertFalse(opened.getBooleanExtra("is_from_push", false));
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	/**
	 * J84: the parent's chat with the teacher is open; the teacher sends a message and its push
	 * arrives: the chat reloads and shows it, and the notification is cleared.
	 */
	@Test
	public void openChatReloadsWhenItsPushArrives() throws Exception {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "老师互动") >= 0);
		click(tiles, tile(tiles, "老师互动"));
		ActivityController<KidMailActivity> controller = openController(awaitStarted(home));
		ListView rows = (ListView) controller.get().findViewById(R.id.kidLeaderMailList);
		await("the chat", () -> mails(rows).size() >= 2);
		int before = mails(rows).size();

		// the teacher's phone sends a message to this parent
		JSONObject reply = post("kids.sendPrivate", "2", "send_type", "2", "ta_uid", "3", "plid", "81", "private_content", "明天记得带水杯哦。");
		assertEquals(1, reply.getInt("ret"));
		notification(81);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 32, "81", "2", 81, "李老师：明天记得带水杯哦。");
		await("the new message", () -> mails(rows).size() == before + 1);
		assertTrue(messages(rows).contains("明天记得带水杯哦。"));
		assertNull(notificationShown(81));
		controller.pause();
		// the conversation goes back to what the other tests expect
		synchronized (store()) {
			store().removeWhere("kid_mails", "message", "明天记得带水杯哦。");
		}
	}

	/** J84: a morning-check push is read aloud to a teacher and its notification cleared; a parent keeps it. */
	@Test
	public void morningCheckPushIsReadAloudToStaffOnly() {
		login("teacher", "teacher123");
		notification(41);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 41, "0", "", 41, "小一班还有3名宝宝未晨检");
		await("read aloud and cleared", () -> notificationShown(41) == null);

		login("parent", "parent123");
		notification(42);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 41, "0", "", 42, "乐乐已完成晨检");
		idle();
		assertNotNull(notificationShown(42));
	}

	/**
	 * J84: a question's page, opened from its push, reloads when the push of the expert's answer
	 * arrives while it is open.
	 */
	@Test
	public void openQuestionReloadsWhenItsAnswerArrives() {
		login("yuanyuan", "yuanyuan123");
		drain();
		Intent opened = tapped(5, "131", "");
		ExpertQuestionDetailActivity detail = open(opened);
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		await("the question", () -> rows(thread) == 1);

		// the expert answers (outside the app)
		Map<String, Object> q = store().find("questions", "tid", "131");
		synchronized (store()) {
			store().add("question_posts", backendRow("pid", store().nextId("question_posts", "pid"), "tid", "131", "uid", "4",
					"message", "睡前和宝宝比赛刷牙，用计时沙漏，让刷牙变成游戏。", "dateline", "2025-06-02 09:00:00"));
			q.put("state", 2);
			q.put("is_new", 1);
		}
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 5, "131", "", 5, "专家回答了您的问题");
		await("the answer", () -> rows(thread) == 2);
		assertEquals("睡前和宝宝比赛刷牙，用计时沙漏，让刷牙变成游戏。",
				((TextView) rowView(thread, 1).findViewById(R.id.txt_item_question_detail_content)).getText().toString());
	}

	/** J84: a custom message of the push service shows as a notification that opens the app. */
	@Test
	public void customMessageShowsNotification() {
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.setPackage(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_MESSAGE, "本周五下午三点开家长会");
		app().sendBroadcast(i);
		idle();
		Notification shown = notificationShown(1);
		assertNotNull(shown);
		assertEquals("本周五下午三点开家长会", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
	}

	// ---- helpers ----

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Android hands a receiver that an activity registered that activity as its context (the
	 * host hands it the sender's context instead); so for the receivers of this screen.
	 */
	private static void receiversGet(final Activity screen) {
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
			if (w.context == screen.getBaseContext()) {
				final BroadcastReceiver registered = w.broadcastReceiver;
				w.broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						registered.onReceive(screen, intent);
					}
				};
			}
		}
	}

	/** Forgets the screens started so far. */
	static void drain() {
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	/** The push service hands the app's receiver one intent of a push with these extras. */
	static void push(String action, int type, String msgId, String taid, int notificationId, String alert) {
		Intent i = new Intent(action);
		i.setPackage(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":" + type + ",\"msg_id\":\"" + msgId + "\",\"msg_taid\":\"" + taid + "\"}");
		i.putExtra(JPushInterface.EXTRA_MSG_ID, "m" + System.nanoTime());
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		app().sendBroadcast(i);
		idle();
	}

	/** The user taps the notification of a push; returns the screen the app starts. */
	static Intent tapped(int type, String msgId, String taid) {
		drain();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, type, msgId, taid, 1, "");
		final Intent[] next = new Intent[1];
		await("the push's screen", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A push of this type tapped starts cls with these extras, or nothing when cls is null. */
	private static void lands(int type, Class<?> cls, Object... extras) {
		drain();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, type, "7", "9", 1, "");
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (cls == null) {
			assertNull("type " + type + " for role " + Session.getUserClasses(), next);
			return;
		}
		assertNotNull("type " + type + " for role " + Session.getUserClasses(), next);
		assertEquals("type " + type, cls.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			assertEquals("type " + type + " " + extras[k], extras[k + 1], next.getExtras().get((String) extras[k]));
		}
	}

	/** The push service shows a notification with that id, as it does before it tells the app. */
	private static void notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("jpush", "push", NotificationManager.IMPORTANCE_DEFAULT));
		nm.notify(id, new Notification.Builder(app(), "jpush").setSmallIcon(R.drawable.ic_launcher).setContentText("push " + id).build());
	}

	private static Notification notificationShown(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static List<String> messages(ListView rows) {
		List<String> ret = new ArrayList<String>();
		for (KidMail m : mails(rows)) {
			ret.add(m.getMessage());
		}
		return ret;
	}

	/** A call another user's phone makes to the backend's JSON endpoint. */
	static JSONObject post(String method, String uid, String... fields) throws Exception {
		JSONObject body = new JSONObject().put("method", method).put("uid", uid);
		for (int k = 0; k + 1 < fields.length; k += 2) {
			body.put(fields[k], fields[k + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(HttpServerURL.serverURL).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONArray(text).getJSONObject(0);
	}

	private static Map<String, Object> backendRow(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}
}
