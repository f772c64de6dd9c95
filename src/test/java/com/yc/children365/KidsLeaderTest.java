/*
 * Robolectric tests that drive the kindergarten leader's screens end to end and check what the app
 * leaves in the shared store (`store()`), often logging in again as teacher or parent to read the
 * result back. Each test logs in, opens a home tile by its type id through `openTile`, fills and
 * taps the screen, waits with `await`, then checks the last rows of `kid_infos`, `kid_mails`,
 * `checkins` or `kindergartens`. Chooser, gallery and camera screens are finished by hand: the
 * test opens or fakes the started screen and feeds its result back with `receiveResult`. `rows`
 * and `texts` flatten a list's visible text into one newline-joined string, so most checks are
 * substring or regex matches on it. `relogin` must come between roles, because the session and the
 * logout preference are global.
 */
package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.BabyCheckInfo;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.fresh.KidsCommunication;
import com.yc.children365.kids.fresh.leader.KidsLeaderMsgCheck;
import com.yc.children365.kids.fresh.leader.KidsLeaderPublishTrendsIsPic;
import com.yc.children365.kids.fresh.leader.KidsLeaderTeacherRating;
import com.yc.children365.kids.fresh.leader.KidsLeaderWholeGardenCheckin;
import com.yc.children365.kids.fresh.teacher.KidsTeacherPublishBulletin;
import com.yc.children365.kids.leader.ClassesListActivity;
import com.yc.children365.kids.leader.LeaderChooseTeacherActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.kids.leader.LeaderReadMsgListActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class KidsLeaderTest extends AppTest {

	/** J47: the leader publishes a work arrangement for the whole kindergarten; the teacher reads it. */
	@Test
	public void leaderPublishesNoticeToWholeGarden() {
		// The tile of type 45 opens the publish screen whose title the next line checks.
		KidsTeacherPublishBulletin notice = openTile(login("leader", "leader123"), 45);
		assertEquals("工作安排", text(notice, R.id.top_title));
		((EditText) notice.findViewById(R.id.kidsavereplymessage)).setText("周五下午全体老师开会");
		notice.findViewById(R.id.kid_leader_bulletin_send).performClick();
		await("sent", () -> "发送成功".equals(toast()));
		// An emptied input after "发送成功" shows the screen cleared its field once the send went
		// through.
		assertEquals("", ((EditText) notice.findViewById(R.id.kidsavereplymessage)).getText().toString());

		// Reading back as the teacher: tile 34 lists arrangements, and `rows` flattens them so
		// `contains` finds the new text.
		Activity work = openTile(relogin("teacher", "teacher123"), 34);
		ListView list = (ListView) work.findViewById(R.id.leaderinfobulletinList);
		await("the arrangement", () -> rows(list).contains("周五下午全体老师开会"));
	}

	/** J48: the leader posts news with a photo to the whole kindergarten; the parent reads it. */
	@Test
	public void leaderPostsNewsWithPhotoToWholeGarden() throws Exception {
		KidsLeaderPublishTrendsIsPic post = openTile(login("leader", "leader123"), 7);
		post.findViewById(R.id.rl_selected_class).performClick();
		Intent choose = awaitStarted(post);
		// The chooser is built from the recorded intent; its result is handed back to the post
		// screen a few lines down.
		ClassesListActivity classes = open(choose);
		ListView list = (ListView) classes.findViewById(R.id.classesList);
		// The whole-garden entry "全园" comes first, then the classes in store order, so position 0
		// below picks the whole garden.
		await("the classes", () -> rows(list).startsWith("全园\n小一班\n中一班"));
		list.performItemClick(null, 0, 0);
		// Passes the chooser's result code and intent to the post screen, so its
		// `onActivityResult` runs as it would when the chooser closes.
		shadowOf(post).receiveResult(choose, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("当前班级：全园", text(post, R.id.tv_selected_classs));

		post.findViewById(R.id.imgPicture).performClick();
		// Item 1 of the picture dialog is the gallery; `newsPhotoFromCamera` uses item 0, the
		// camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = awaitStarted(post);
		// The gallery answers with the photo's file URI as the result data.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		((EditText) post.findViewById(R.id.kid_babyinfo_message)).setText("六一儿童节全园联欢");
		post.findViewById(R.id.kid_leader_info_send).performClick();
		await("sent", () -> "发送成功！".equals(toast()));
		Map<String, Object> news = last("kid_infos");
		// Picking "全园" is stored as rid "0"; a single class keeps its own rid, as
		// `newsForOneClassReachesOnlyItsParents` shows with "2".
		assertEquals("0", news.get("rid"));
		// A non-empty attachment shows the photo went up with the news.
		assertFalse(String.valueOf(news.get("attachment")).isEmpty());

		Activity read = openTile(relogin("parent", "parent123"), 20);
		ListView newsList = (ListView) read.findViewById(R.id.kidBulletinList);
		await("the news", () -> rows(newsList).contains("六一儿童节全园联欢"));
	}

	/** J49: the leader picks a teacher and writes to them; the teacher sees it under 园长交流. */
	@Test
	public void leaderMessagesChosenTeacher() {
		KidsCommunication talks = openTile(login("leader", "leader123"), 43);
		// `HomeTest.action` waits past the app's 300 ms double-tap guard before tapping the header
		// button.
		HomeTest.action(talks.findViewById(R.id.top_more));
		LeaderChooseTeacherActivity choose = open(awaitStarted(talks));
		ListView teachers = (ListView) choose.findViewById(R.id.classesList);
		// Teacher rows show the name followed by the class in full-width brackets.
		await("the teachers", () -> rows(teachers).contains("李老师（小一班）"));
		teachers.performItemClick(null, 0, 0);
		KidMailActivity chat = open(awaitStarted(choose));
		assertEquals("李老师", text(chat, R.id.txt_chat_title));
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("李老师，明天的家长会请准备一下");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		// `last` returns null while `kid_mails` is still empty, so the null check keeps the poll
		// from throwing.
		await("sent", () -> last("kid_mails") != null && "李老师，明天的家长会请准备一下".equals(last("kid_mails").get("message")));
		// The mail is addressed to the chosen teacher's uid.
		assertEquals("2", last("kid_mails").get("to_uid"));

		KidsCommunication teacherTalks = openTile(relogin("teacher", "teacher123"), 33);
		ListView list = (ListView) teacherTalks.findViewById(R.id.kidBulletinList);
		await("the leader's mail", () -> rows(list).contains("李老师，明天的家长会请准备一下"));
	}

	/** J49, the parents' channel: the leader writes to 乐乐妈妈 from 家园联系; she reads it under 园长互动. */
	@Test
	public void leaderMessagesParent() {
		KidsCommunication talks = openTile(login("leader", "leader123"), 44);
		assertEquals("家园联系", text(talks, R.id.top_title));
		ListView parents = (ListView) talks.findViewById(R.id.kidBulletinList);
		// `rowOf` returns a list position that counts headers, so it goes straight to
		// `performItemClick`.
		await("the parents", () -> rowOf(parents, "乐乐妈妈") >= 0);
		int row = rowOf(parents, "乐乐妈妈");
		parents.performItemClick(null, row, parents.getItemIdAtPosition(row));
		KidMailActivity chat = open(awaitStarted(talks));
		assertEquals("乐乐妈妈", text(chat, R.id.txt_chat_title));
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("乐乐妈妈您好，下周一园里体检");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("sent", () -> "乐乐妈妈您好，下周一园里体检".equals(last("kid_mails").get("message")));

		// For the parent, tile 4 opens the chat with the leader directly as a `KidMailActivity`.
		KidMailActivity parentChat = openTile(relogin("parent", "parent123"), 4);
		ListView bubbles = (ListView) parentChat.findViewById(R.id.kidLeaderMailList);
		await("the leader's mail", () -> rows(bubbles).contains("乐乐妈妈您好，下周一园里体检"));
	}

	/**
	 * J50: the leader looks at 小一班's notices (with how many have read them) and opens a
	 * parent's conversation with the teacher, read-only.
	 */
	@Test
	public void leaderInspectsClassNoticesAndMails() {
		teacherSendsNotice("明天上午户外写生，请穿运动鞋");
		// The parent writes to the teacher through tile 3, which gives the leader a mail to
		// inspect below.
		KidMailActivity parentChat = openTile(relogin("parent", "parent123"), 3);
		((EditText) parentChat.findViewById(R.id.et_kidteacher_reply)).setText("老师好，乐乐今天有点咳嗽");
		parentChat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the parent's mail", () -> "老师好，乐乐今天有点咳嗽".equals(last("kid_mails").get("message")));

		KidsLeaderMsgCheck check = openTile(relogin("leader", "leader123"), 42);
		// After login the leader's current class is 小一班.
		assertEquals("当前班级：小一班", text(check, R.id.tv_selected_classs));
		ViewPager pager = (ViewPager) check.findViewById(R.id.pager_kids_leader_analysis_checkin);
		await("the notice", () -> pageRows(pager, 0).contains("明天上午户外写生，请穿运动鞋"));
		// `(?s)` lets `.*` run across the newline-separated rows; the read and unread counts may
		// be any numbers.
		assertTrue(pageRows(pager, 0).matches("(?s).*明天上午户外写生，请穿运动鞋.*已读\\d+人  未读\\d+人.*"));
		// The month tab header switches the pager to page 1, the mails.
		check.findViewById(R.id.txt_kids_leader_analysis_checkin_by_month).performClick();
		// The trailing space comes from `texts`, which puts a space after each TextView's text, so
		// this matches a TextView whose text ends with the message.
		await("the mail", () -> pageRows(pager, 1).contains("老师好，乐乐今天有点咳嗽 "));
		ListView mails = pageList(pager, 1);
		int row = rowOf(mails, "老师好，乐乐今天有点咳嗽");
		mails.performItemClick(null, row, mails.getItemIdAtPosition(row));
		KidMailActivity chat = open(awaitStarted(check));
		ListView bubbles = (ListView) chat.findViewById(R.id.kidLeaderMailList);
		await("the conversation", () -> rows(bubbles).contains("老师好，乐乐今天有点咳嗽"));
		// A hidden reply bar means the leader can only read the conversation.
		assertEquals(View.GONE, chat.findViewById(R.id.rl_kidteacher_reply).getVisibility());
	}

	/**
	 * J51: this week's most active class is the one whose teacher sent a notice; its row lists
	 * the week's messages, and the best-rated page is built from the store.
	 */
	@Test
	public void leaderRatesTeachers() throws Exception {
		teacherSendsNotice("本周主题：认识秋天的树叶");
		KidsLeaderTeacherRating rating = openTile(relogin("leader", "leader123"), 41);
		ViewPager pager = (ViewPager) rating.findViewById(R.id.pager_kids_leader_analysis_checkin);
		ListView active = pageList(pager, 0);
		// The ranking row begins with the class name and the label; the count follows, and the
		// next line requires it not to start with 0.
		await("the ranking", () -> rows(active).startsWith("小一班 发送消息数  "));
		assertFalse(rows(active).startsWith("小一班 发送消息数  0"));
		active.performItemClick(null, 1, active.getItemIdAtPosition(1));
		LeaderReadMsgListActivity week = open(awaitStarted(rating));
		assertEquals("小一班", text(week, R.id.top_title));
		ListView list = (ListView) week.findViewById(R.id.leaderteachermaillist);
		await("the week's notice", () -> rows(list).contains("本周主题：认识秋天的树叶"));
		int row = rowOf(list, "本周主题：认识秋天的树叶");
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		LeaderInfoBulletinDetailActivity detail = open(awaitStarted(week));
		await("the detail", () -> "本周主题：认识秋天的树叶".equals(text(detail, R.id.tv_content)));

		// The best-rated page is fetched from the URL the pager's WebView last loaded and checked
		// as HTML table cells.
		String good = page(webView(pager).getLastLoadedUrl());
		assertTrue(good, good.contains("最受好评") && good.contains("<td>小一班</td><td>李老师</td>"));
	}

	/** J52: after the teacher's check-in, the leader's day and month pages count it. */
	@Test
	public void leaderSeesGardenCheckinStatistics() throws Exception {
		Activity tabs = openTile(relogin("teacher", "teacher123"), 30);
		TabHost host = (TabHost) tabs.findViewById(R.id.tabhost_kids_teacher_checkin_activity);
		// The tab's content is an intent, so the check-in screen is opened from it as an activity
		// of its own.
		Activity check = open(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
		GridView grid = (GridView) check.findViewById(R.id.grid_kids_teacher_baby_check);
		await("the babies", () -> grid.getCount() > 0);
		// The first baby is tapped only when its state is not already 1.
		if (((BabyCheckInfo) grid.getItemAtPosition(0)).getBabyState() != 1) {
			grid.performItemClick(null, 0, 0);
		}
		HomeTest.action(tabs.findViewById(R.id.top_more));
		// Confirming the dialog sends the check-in data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the check-in", () -> "发送签到数据成功".equals(toast()));
		// Expected count for the day page: today's rows of class rid 1 with `baby_state` 1; with
		// two such rows, the third cell of 小一班's row must be `<td>2</td>`.
		long in = store().findAll("checkins", "rid", "1").stream()
				.filter(c -> today().equals(c.get("dateline")) && "1".equals(String.valueOf(c.get("baby_state")))).count();

		KidsLeaderWholeGardenCheckin stats = openTile(relogin("leader", "leader123"), 40);
		assertEquals("全园签到", text(stats, R.id.top_title));
		ViewPager pager = (ViewPager) stats.findViewById(R.id.pager_kids_leader_analysis_checkin);
		// Each pager child is taken as a WebView, and its last loaded URL is collected so the day
		// and month pages can be found by their php file and `uid=1`.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		}
		String day = page(urls.stream().filter(u -> u.contains("kids_stats_checkin_day.php?uid=1")).findFirst().get());
		assertTrue(day, day.contains(today()) && day.matches("(?s).*<td>小一班</td><td>\\d+</td><td>" + in + "</td>.*"));
		String month = page(urls.stream().filter(u -> u.contains("kids_stats_checkin_month.php?uid=1")).findFirst().get());
		// `[1-9]\d*` requires both month counts to be at least 1, the check-in just sent among
		// them.
		assertTrue(month, month.matches("(?s).*<td>小一班</td><td>[1-9]\\d*</td><td>[1-9]\\d*</td>.*"));
	}

	/** J53: the leader changes the garden background from the gallery; the header shows the new one. */
	@Test
	public void leaderChangesGardenBackground() throws Exception {
		HomeActivity home = login("leader", "leader123");
		// The await below reads this same store map again and again, so the upload must change
		// `kid_bg` on it.
		Map<String, Object> garden = store().find("kindergartens", "kid", "1");
		Object before = garden.get("kid_bg");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_kids);
		// The header is part of the list and appears only once the list has loaded, hence the
		// wait.
		await("the header", () -> list.findViewById(R.id.img_kid_fun_header_bg) != null);
		list.findViewById(R.id.img_kid_fun_header_bg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更换背景", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(1);
		// The gallery intent is taken from the home screen, which started it for a result.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		// Waits until `kid_bg` differs from the value read before the pick.
		await("the upload", () -> !before.equals(garden.get("kid_bg")));
		String url = DHCUtil.getImageUrl(String.valueOf(garden.get("kid_bg")));
		// Image loader memory-cache keys start with the image URL (a size is added after it), so a
		// key with this prefix means the new background was loaded for display.
		await("the new background shown", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url)));
	}

	// ---- rules and branches the jobs rest on ----

	/** An empty notice or news is refused on the phone: a hint, no request, nothing stored. */
	@Test
	public void emptyNoticeAndNewsAreNotSent() {
		HomeActivity home = login("leader", "leader123");
		// Stored news count before, compared after `idle` so that any pending work has had its
		// chance to store something.
		int before = store().list("kid_infos").size();
		KidsTeacherPublishBulletin notice = openTile(home, 45);
		((EditText) notice.findViewById(R.id.kidsavereplymessage)).setText("   ");
		notice.findViewById(R.id.kid_leader_bulletin_send).performClick();
		assertEquals("请输入内容", toast());
		// Clears the toast record so the next check sees a new toast and not the one just shown
		// with the same text.
		ShadowToast.reset();
		KidsLeaderPublishTrendsIsPic post = openTile(home, 7);
		// Sending with no text at all must be refused the same way as blank text.
		post.findViewById(R.id.kid_leader_info_send).performClick();
		assertEquals("请输入内容", toast());
		idle();
		assertEquals(before, store().list("kid_infos").size());
	}

	/**
	 * News without a photo goes to the class the leader is in (the garden's first class after
	 * login, here switched to 中一班): 小一班's parent doesn't get it.
	 */
	@Test
	public void newsForOneClassReachesOnlyItsParents() {
		KidsLeaderPublishTrendsIsPic post = openTile(login("leader", "leader123"), 7);
		// The leader's class after login is 小一班, so the news would go there unless switched.
		assertEquals("当前班级：小一班", text(post, R.id.tv_selected_classs));
		post.findViewById(R.id.rl_selected_class).performClick();
		Intent choose = awaitStarted(post);
		ClassesListActivity classes = open(choose);
		ListView list = (ListView) classes.findViewById(R.id.classesList);
		await("the classes", () -> rows(list).contains("中一班"));
		int row = rowOf(list, "中一班");
		// The row position is passed as both position and id.
		list.performItemClick(null, row, row);
		shadowOf(post).receiveResult(choose, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		((EditText) post.findViewById(R.id.kid_babyinfo_message)).setText("中一班明天去植物园");
		post.findViewById(R.id.kid_leader_info_send).performClick();
		await("sent", () -> "发送成功".equals(toast()));
		// 中一班 is rid "2"; news without a photo stores an empty attachment.
		assertEquals("2", last("kid_infos").get("rid"));
		assertEquals("", last("kid_infos").get("attachment"));

		Activity read = openTile(relogin("parent", "parent123"), 20);
		ListView news = (ListView) read.findViewById(R.id.kidBulletinList);
		// Waits for some news first, so the missing text below is not just an unloaded list.
		await("the parent's news", () -> !rows(news).isEmpty());
		assertFalse(rows(news).contains("中一班明天去植物园"));
	}

	/** J48 with the camera: the picture the camera wrote (it hands back no data) goes with the news. */
	@Test
	public void newsPhotoFromCamera() throws Exception {
		KidsLeaderPublishTrendsIsPic post = openTile(login("leader", "leader123"), 7);
		post.findViewById(R.id.imgPicture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = awaitStarted(post);
		// The camera returns no data; it only writes the file named in `EXTRA_OUTPUT`, so the
		// result below carries null.
		cameraWrites(camera);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) post.findViewById(R.id.kid_babyinfo_message)).setText("小一班的种植角发芽了");
		post.findViewById(R.id.kid_leader_info_send).performClick();
		await("sent", () -> "发送成功！".equals(toast()));
		assertEquals("小一班的种植角发芽了", last("kid_infos").get("message"));
		assertFalse(String.valueOf(last("kid_infos").get("attachment")).isEmpty());
	}

	/** 收信查看 follows the chosen class: 中一班, with no teacher, has no notices. */
	@Test
	public void msgCheckFollowsChosenClass() {
		KidsLeaderMsgCheck check = openTile(login("leader", "leader123"), 42);
		ViewPager pager = (ViewPager) check.findViewById(R.id.pager_kids_leader_analysis_checkin);
		await("小一班's notices", () -> !pageRows(pager, 0).isEmpty());
		check.findViewById(R.id.rl_selected_class).performClick();
		Intent choose = awaitStarted(check);
		ClassesListActivity classes = open(choose);
		ListView list = (ListView) classes.findViewById(R.id.classesList);
		// The class list here has no "全园" entry, unlike the one opened from the news screen.
		await("the classes", () -> rows(list).equals("小一班\n中一班\n"));
		list.performItemClick(null, 1, 1);
		shadowOf(check).receiveResult(choose, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("当前班级：中一班", text(check, R.id.tv_selected_classs));
		// Polls until page 0 is empty, since the list reloads after the class switch.
		await("中一班's notices", () -> pageRows(pager, 0).isEmpty());
	}

	/** A garden of twelve classes: the chooser asks page after page and lists them all. */
	@Test
	public void chooserListsEveryClass() {
		// Adds ten copies of the second class with rids 3 to 12 and names 大3班 to 大12班, making
		// twelve classes.
		for (int i = 3; i <= 12; i++) {
			Map<String, Object> c = new HashMap<String, Object>(store().list("classes").get(1));
			c.put("rid", String.valueOf(i));
			c.put("kid_classname", "大" + i + "班");
			store().add("classes", c);
		}
		KidsLeaderMsgCheck check = openTile(login("leader", "leader123"), 42);
		check.findViewById(R.id.rl_selected_class).performClick();
		ClassesListActivity classes = open(awaitStarted(check));
		ListView list = (ListView) classes.findViewById(R.id.classesList);
		// The last three names are there only once the chooser has loaded every page.
		await("all twelve", () -> rows(list).endsWith("大10班\n大11班\n大12班\n"));
	}

	/** The ranking can't go past this week; last week's counts leave this week's messages out. */
	@Test
	public void ratingWeeksStopAtThisWeek() {
		teacherSendsNotice("这周的美术课作品展示");
		KidsLeaderTeacherRating rating = openTile(relogin("leader", "leader123"), 41);
		ListView active = pageList((ViewPager) rating.findViewById(R.id.pager_kids_leader_analysis_checkin), 0);
		await("this week", () -> rows(active).startsWith("小一班 发送消息数  ") && !rows(active).startsWith("小一班 发送消息数  0"));
		String week = text(rating, R.id.tv_selected_time);
		// Moving past the current week is refused with a toast, and the week label stays as it
		// was.
		rating.findViewById(R.id.iv_next_week).performClick();
		assertEquals("不能选择未来的日期", toast());
		assertEquals(week, text(rating, R.id.tv_selected_time));
		rating.findViewById(R.id.iv_previous_week).performClick();
		assertFalse(week.equals(text(rating, R.id.tv_selected_time)));
		// Last week's row counts 0 for 小一班, since the notice was sent this week.
		await("last week", () -> rows(active).contains("小一班 发送消息数  0"));
	}

	/** J53, the logo from the camera: the picture the camera wrote becomes the logo, not the background. */
	@Test
	public void leaderChangesGardenLogoWithCamera() throws Exception {
		HomeActivity home = login("leader", "leader123");
		Map<String, Object> garden = store().find("kindergartens", "kid", "1");
		Object before = garden.get("kid_logo");
		Object bg = garden.get("kid_bg");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the header", () -> list.findViewById(R.id.img_kid_fun_header_photo) != null);
		list.findViewById(R.id.img_kid_fun_header_photo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更换幼儿园Logo", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(0);
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		cameraWrites(camera);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		// The logo upload must change `kid_logo` and leave `kid_bg` as it was, which the next line
		// checks.
		await("the upload", () -> !before.equals(garden.get("kid_logo")));
		assertEquals(bg, garden.get("kid_bg"));
	}

	// ---- helpers ----

	/** The teacher sends a class notice (J42) to 小一班. */
	static void teacherSendsNotice(String content) {
		// Tile 31 opens the teacher's class notice screen.
		KidsTeacherPublishBulletin notice = openTile(relogin("teacher", "teacher123"), 31);
		((EditText) notice.findViewById(R.id.kidsavereplymessage)).setText(content);
		notice.findViewById(R.id.kid_leader_bulletin_send).performClick();
		// Waits until the newest `kid_infos` row holds this exact text.
		await("the notice", () -> content.equals(last("kid_infos").get("message")));
	}

	/** The list of a pager's page (the pages are added in order). */
	static ListView pageList(ViewPager pager, int page) {
		// Picks the child at that index: a `ListView` page is used as it is; a layout without an
		// id that holds `ratingactiveList` gives that list, and any other layout gives its
		// `leaderteachermaillist`.
		View v = pager.getChildAt(page);
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(v.getId() == View.NO_ID
				&& v.findViewById(R.id.ratingactiveList) != null ? R.id.ratingactiveList : R.id.leaderteachermaillist);
	}

	static String pageRows(ViewPager pager, int page) {
		// Returns "" while the pager has not yet added that page, so awaits can poll before it
		// exists.
		return pager.getChildCount() > page ? rows(pageList(pager, page)) : "";
	}

	/** The list position of the first row showing text (headers counted). */
	static int rowOf(ListView list, String text) {
		// Walks the list positions, headers included, skipping those with a null item; returns -1
		// when no row shows the text.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) != null && texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the shadow of the first WebView among the pager's children.
	 */
	static org.robolectric.shadows.ShadowWebView webView(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof WebView) {
				return shadowOf((WebView) pager.getChildAt(i));
			}
		}
		throw new AssertionError("no web page");
	}

	/** What the web page at url holds, as the WebView would get it. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The page bytes are read whole and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String today() {
		// Today's date in the default time zone, in the form the check-in `dateline` values are
		// compared with.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Logs the current user out, as 退出登录 does (J80), and another one in. */
	static HomeActivity relogin(String username, String password) {
		Session.setLogined(false);
		Session.logout();
		// `commit` writes the flag at once, so it is in place before `login` runs.
		PreferenceManager.getDefaultSharedPreferences(MainApplication.context).edit().putBoolean("login_out", true).commit();
		return login(username, password);
	}

	/** Taps the home tile of that type (T0) and opens the screen it starts. */
	static <T extends Activity> T openTile(HomeActivity home, int typeId) {
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_kids);
		// Tiles load asynchronously, so the position is polled until the tile of that type
		// appears.
		await("tile " + typeId, () -> position(list, typeId) >= 0);
		int pos = position(list, typeId);
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		return open(awaitStarted(home));
	}

	static int position(ListView list, int typeId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Only `KidFun` items are matched, so header positions and other items are passed
			// over.
			if (o instanceof KidFun && ((KidFun) o).getTypeId() == typeId) {
				return i;
			}
		}
		return -1;
	}

	/** The texts the list's rows show (its adapter's views, headers left out), one row a line. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Adapter positions whose item is null are left out; each kept row is trimmed and ends
		// with a newline, e.g. rows "A " and "B " give "A\nB\n".
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				b.append(texts(a.getView(i, null, list)).trim()).append('\n');
			}
		}
		return b.toString();
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			// Only a TextView's own visibility counts: a visible one gives its text and a space,
			// e.g. "小一班 "; an invisible or gone one gives "".
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		}
		StringBuilder b = new StringBuilder();
		// Views that are neither TextView nor ViewGroup give "".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** A small picture in the phone's files, as the gallery would hand it over. */
	static File photo() throws Exception {
		// A blank 40 x 30 PNG in a temp file.
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Does what the camera does: writes a picture to the file the intent names. */
	static void cameraWrites(Intent capture) throws Exception {
		// The target path comes from the `EXTRA_OUTPUT` URI; its folder is created first, in case
		// it does not exist yet.
		File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.copy(photo().toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static Map<String, Object> last(String list) {
		List<Map<String, Object>> rows = store().list(list);
		// Null on an empty list, so callers polling before anything is stored must check for it.
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
