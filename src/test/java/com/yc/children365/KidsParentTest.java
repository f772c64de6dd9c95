package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.common.model.KidInfoAndBullet;
import com.yc.children365.common.model.KidMail;
import com.yc.children365.common.model.KidsWeek;
import com.yc.children365.kids.AmazingMomentActivity;
import com.yc.children365.kids.AmazingMomentDetailActivity;
import com.yc.children365.kids.KidInfoAndBulletinActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.KidsParentBabyCheckActivity;
import com.yc.children365.kids.KidsWeekActivity;
import com.yc.children365.kids.fresh.ChangeKidsFragment;
import com.yc.children365.kids.fresh.KidsFunParentFragment;
import com.yc.children365.kids.fresh.teacher.GardenDescActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.WebImagePagerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The kindergarten home of each role and the parent's jobs (J31–J37). */
public class KidsParentTest extends AppTest {

	/** J31: a plain user links the account with a class code and gets the parent's home. */
	@Test
	public void linkAccountByCode() {
		HomeActivity home = login("newparent", "newparent123");
		nav(home, 0);
		await("the code screen", () -> fragment(home) instanceof ChangeKidsFragment);
		View root = fragment(home).getView();
		((EditText) root.findViewById(R.id.kidsverificationcode)).setText("SUNDEF");
		root.findViewById(R.id.verificationcodebtn).performClick();
		await("the kindergarten's name", () -> "阳光幼儿园".equals(text(root, R.id.textcontent)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.baby_info).getVisibility());
		// sex and birthday come from the profile
		assertEquals("男宝", text(root, R.id.kidsbabysex));
		assertEquals("2022-01-10", text(root, R.id.kidsbabybrithday));
		((EditText) root.findViewById(R.id.kidsbabyname)).setText("小米");
		HomeTest.action(root.findViewById(R.id.top_more));

		await("the parent's home", () -> fragment(home) instanceof KidsFunParentFragment);
		assertEquals(3, Session.getUserClasses());
		Map<String, Object> baby = store().find("babies", "baby_name", "小米");
		assertEquals("81", baby.get("uid"));
		assertEquals("2", baby.get("rid"));
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the parent's tiles", () -> tile(tiles, "老师互动") >= 0);
		await("the header", () -> "中一班".equals(text(home.findViewById(R.id.txt_kid_fun_header_class_name), 0)));
		assertEquals("小米", text(home.findViewById(R.id.txt_kid_fun_header_name), 0));
	}

	/** J32: the parent's home shows the garden, the class, the child, the sentence and the tiles. */
	@Test
	public void parentHome() throws Exception {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "食谱课程") >= 0);
		await("the header", () -> "阳光幼儿园".equals(text(home, R.id.txt_kid_fun_header_garden_name)));
		assertEquals("小一班", text(home, R.id.txt_kid_fun_header_class_name));
		assertEquals("乐乐", text(home, R.id.txt_kid_fun_header_name));
		await("the sentence", () -> text(home, R.id.txt_kid_fun_header_recommend).startsWith("【热门推荐】"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter(tiles).getCount(); i++) {
			KidFun fun = (KidFun) adapter(tiles).getItem(i);
			names.add(fun.getName());
			// a tile shows the new items the server counts for it, and no badge without any
			View row = row(tiles, i);
			int news = newCount("3", fun.getTypeId());
			assertEquals(fun.getName(), news > 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.txt_item_kid_fun_count).getVisibility());
			if (news > 0) {
				assertEquals(String.valueOf(news), text(row, R.id.txt_item_kid_fun_count));
			}
		}
		assertEquals(List.of("班级动态", "宝宝签到", "老师互动", "园长互动", "精彩瞬间", "食谱课程"), names);

		// the sentence opens its topic (and is recorded) or its forum thread
		String sentence = text(home, R.id.txt_kid_fun_header_recommend).substring("【热门推荐】".length());
		Map<String, Object> shown = store().find("sentences", "content", sentence);
		home.findViewById(R.id.txt_kid_fun_header_recommend).performClick();
		Intent open = awaitStarted(home);
		assertEquals(shown.get("type_id"), open.getStringExtra("tid"));
		if (num(shown.get("type"), 0) == 6) {
			assertEquals(com.yc.children365.forum.ForumPostActivity.class.getName(), open.getComponent().getClassName());
		} else {
			assertEquals(TopicDetailWebActivity.class.getName(), open.getComponent().getClassName());
			await("the record", () -> recommended("3", shown.get("type_id")));
		}

		// the garden picture opens the garden page
		home.findViewById(R.id.img_kid_fun_header_bg).performClick();
		Intent garden = awaitStarted(home);
		assertEquals(GardenDescActivity.class.getName(), garden.getComponent().getClassName());
		String page = load(open(garden));
		assertTrue(page, page.contains("阳光幼儿园创办于2008年"));
		assertTrue(page, page.contains("小一班：李老师"));
	}

	/** J33: the check-in tile shows a new check-in; its page lists the child's days and clears the badge. */
	@Test
	public void parentCheckinRecord() throws Exception {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "宝宝签到") >= 0);
		int news = newCount("3", 21);
		assertTrue(news > 0);
		assertEquals(String.valueOf(news), text(row(tiles, tile(tiles, "宝宝签到")), R.id.txt_item_kid_fun_count));
		click(tiles, tile(tiles, "宝宝签到"));
		Intent intent = awaitStarted(home);
		assertEquals(KidsParentBabyCheckActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("need_clear", false));
		String page = load(open(intent));
		assertTrue(page, page.contains("乐乐（小一班）"));
		assertTrue(page, page.indexOf("2025-06-06</td><td>未到") < page.indexOf("2025-06-05</td><td>已到园"));
		await("the badge cleared", () -> newCount("3", 21) == 0 && MainApplication.mIsNeedRefreshForNewMsg);

		// back home, the tiles reload without the badge
		fragment(home).onResume();
		await("no badge", () -> row(tiles, tile(tiles, "宝宝签到")).findViewById(R.id.txt_item_kid_fun_count).getVisibility() != View.VISIBLE);
	}

	/** J34: class news and notices, newest first; a row opens its detail, which marks it read. */
	@Test
	public void parentNewsAndNotices() {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "班级动态") >= 0);
		click(tiles, tile(tiles, "班级动态"));
		Intent intent = awaitStarted(home);
		assertEquals(KidInfoAndBulletinActivity.class.getName(), intent.getComponent().getClassName());
		KidInfoAndBulletinActivity list = open(intent);
		ListView rows = (ListView) list.findViewById(R.id.kidBulletinList);
		await("the news", () -> news(rows, "81") >= 0 && news(rows, "82") >= 0);
		// newest first; a status for another child (tid 83, for 果果) is not shown
		assertTrue(news(rows, "82") < news(rows, "81"));
		assertEquals(-1, news(rows, "83"));
		View notice = row(rows, news(rows, "82"));
		assertEquals("教学园地", text(notice, R.id.tv_noread));
		assertEquals("本周我们学习儿歌《小星星》，请家长在家陪孩子一起唱一唱。", text(notice, R.id.tv_msg));
		View news = row(rows, news(rows, "81"));
		assertEquals("园长来信", text(news, R.id.tv_noread));
		assertEquals(View.VISIBLE, news.findViewById(R.id.attachment).getVisibility());

		click(rows, news(rows, "81"));
		Intent detail = awaitStarted(list);
		assertEquals(LeaderInfoBulletinDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("81", detail.getStringExtra("tid"));
		assertEquals(1, detail.getIntExtra("type", 0));
		Activity shown = open(detail);
		await("the detail", () -> text(shown, R.id.tv_content).startsWith("六一儿童节亲子运动会"));
		assertEquals("园长来信", text(shown, R.id.top_title));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_pic).getVisibility());
		assertTrue(((List<?>) store().find("kid_infos", "tid", "81").get("read_uids")).contains("3"));
	}

	/** J35: the parent chats with the teacher: the old messages, a text, and a voice message. */
	@Test
	public void parentChatsWithTeacher() throws Exception {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "老师互动") >= 0);
		click(tiles, tile(tiles, "老师互动"));
		Intent intent = awaitStarted(home);
		assertEquals(KidMailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("send_type", 0));
		KidMailActivity chat = open(intent);
		ListView rows = (ListView) chat.findViewById(R.id.kidLeaderMailList);
		await("the teacher's messages", () -> mails(rows).size() >= 2);
		View first = row(rows, 0);
		assertEquals("乐乐今天午饭吃得很香，午睡也很安稳。", text(first, R.id.txt_kid_mail_item_other_content));

		int before = mails(rows).size();
		// the teacher's voice message plays and counts as heard
		row(rows, 1).findViewById(R.id.container_kid_mail_item_other_voice).performClick();
		await("heard", () -> same(store().find("kid_mails", "tid", "82").get("voice_read"), 1));

		// a text
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("谢谢李老师！");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the text stored", () -> store().find("kid_mails", "message", "谢谢李老师！") != null);
		Map<String, Object> text = store().find("kid_mails", "message", "谢谢李老师！");
		assertEquals("3", text.get("uid"));
		assertEquals("2", text.get("to_uid"));
		assertEquals("81", text.get("plid"));
		await("sent", () -> !mails(rows).get(0).isUploading());

		// a voice message: hold the button for two seconds
		chat.findViewById(R.id.but_kidteacher_audio).performClick();
		View record = chat.findViewById(R.id.but_kidteacher_audio_record);
		assertEquals(View.VISIBLE, record.getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		microphone(chat);
		long until = System.currentTimeMillis() + 2000;
		await("two seconds", () -> System.currentTimeMillis() > until);
		record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		await("the voice stored", () -> same(lastMail().get("type"), 1) && same(lastMail().get("uid"), 3));
		Map<String, Object> sent = lastMail();
		assertEquals("3", sent.get("uid"));
		assertTrue(num(sent.get("filetime"), 0) >= 1);
		assertTrue(page(HttpServerURL.serverKidMedia + sent.get("message")).startsWith("#!AMR"));
		await("shown as sent", () -> mails(rows).get(0).getType() == 1 && !mails(rows).get(0).isUploading());

		// the teacher's side: both messages are new behind the teacher's parents tile
		assertTrue(newCount("2", 32) >= 2);

		// opened again, the chat shows what was sent (once the recorder's check task has ended:
		// it cancels the tasks still running as it ends)
		long checked = System.currentTimeMillis() + 300;
		await("the recorder's check task", () -> System.currentTimeMillis() > checked);
		KidMailActivity again = open(intent);
		ListView rows2 = (ListView) again.findViewById(R.id.kidLeaderMailList);
		await("the conversation", () -> mails(rows2).size() == before + 2);
		assertEquals("谢谢李老师！", mails(rows2).get(1).getMessage());
	}

	/** J36: the class albums, an album's photos, and a photo opens the full-screen viewer. */
	@Test
	public void parentViewsAlbums() {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "精彩瞬间") >= 0);
		click(tiles, tile(tiles, "精彩瞬间"));
		Intent intent = awaitStarted(home);
		assertEquals(AmazingMomentActivity.class.getName(), intent.getComponent().getClassName());
		AmazingMomentActivity albums = open(intent);
		ListView rows = (ListView) albums.findViewById(R.id.kidClassSpaceList);
		await("the albums", () -> album(rows, "春游") != null);
		// a parent can't add an album: no "新建相册" cell
		assertEquals(null, album(rows, "新建相册"));
		album(rows, "春游").performClick();
		Intent open = awaitStarted(albums);
		assertEquals(AmazingMomentDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("81", open.getStringExtra("albm_tid"));
		AmazingMomentDetailActivity album = open(open);
		assertEquals("相册名称：春游", text(album, R.id.txt_kids_amazing_moment_detail_tittle));
		assertEquals("相册描述：小一班春游的照片", text(album, R.id.txt_kids_amazing_moment_detail_desc));
		ListView photos = (ListView) album.findViewById(R.id.kidClassSpaceList);
		await("the photos", () -> adapter(photos).getCount() > 0);
		row(photos, 0).findViewById(R.id.img_kids_amazing_moment_detail_item_1).performClick();
		Intent viewer = awaitStarted(album);
		assertEquals(WebImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		List<?> pictures = (List<?>) viewer.getExtras().getSerializable("com.yc.children365.universalimageloader.IMAGES");
		assertEquals(2, pictures.size());
		assertEquals(1, viewer.getExtras().getInt("com.yc.children365.universalimageloader.IMAGE_POSITION"));
	}

	/** J37: the week's menu by day, then the course plan. */
	@Test
	public void parentViewsWeek() {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "食谱课程") >= 0);
		click(tiles, tile(tiles, "食谱课程"));
		Intent intent = awaitStarted(home);
		assertEquals(KidsWeekActivity.class.getName(), intent.getComponent().getClassName());
		KidsWeekActivity week = open(intent);
		ListView items = (ListView) week.findViewById(R.id.listview_kids_week_food);
		week.findViewById(R.id.but_kids_week_6).performClick();
		week.findViewById(R.id.but_kids_week_1).performClick();
		await("Tuesday's menu", () -> adapter(items).getCount() == 3);
		assertEquals("土豆烧牛肉、米饭、紫菜蛋花汤", ((KidsWeek) adapter(items).getItem(1)).getContent());
		assertEquals("午餐", text(row(items, 1), R.id.txt_kids_week_item_name));

		HomeTest.action(week.findViewById(R.id.top_title_right));
		await("Tuesday's courses", () -> adapter(items).getCount() == 2 && "上午".equals(((KidsWeek) adapter(items).getItem(0)).getName()));
		assertEquals("数学：认识数字1-5", text(row(items, 0), R.id.txt_kids_week_item_content));
		week.findViewById(R.id.but_kids_week_6).performClick();
		assertEquals(0, adapter(items).getCount());
	}

	/** J32 for the leader: no class is shown, and the garden row opens the garden page. */
	@Test
	public void leaderHome() {
		HomeActivity leader = login("leader", "leader123");
		ListView tiles = (ListView) leader.findViewById(R.id.listview_fragment_kids);
		await("the leader's tiles", () -> tile(tiles, "全园签到") >= 0 && tile(tiles, "老师互动") == -1);
		await("the leader's header", () -> "王园长".equals(text(leader, R.id.txt_kid_fun_header_name)));
		assertEquals("阳光幼儿园", text(leader, R.id.txt_kid_fun_header_garden_name));
		assertEquals(View.GONE, leader.findViewById(R.id.txt_kid_fun_header_class_name).getVisibility());
		// the leader's background tap changes the picture (J53); the garden row opens the garden page
		leader.findViewById(R.id.container_kid_fun_header_garden).performClick();
		assertEquals(GardenDescActivity.class.getName(), awaitStarted(leader).getComponent().getClassName());
	}

	/** J32 for a teacher: the class is shown, and only the pictures lead to the garden page. */
	@Test
	public void teacherHome() {
		HomeActivity teacher = login("teacher", "teacher123");
		ListView teacherTiles = (ListView) teacher.findViewById(R.id.listview_fragment_kids);
		await("the teacher's tiles", () -> tile(teacherTiles, "宝宝签到") >= 0 && tile(teacherTiles, "全园签到") == -1);
		await("the teacher's header", () -> "李老师".equals(text(teacher, R.id.txt_kid_fun_header_name)));
		assertEquals("小一班", text(teacher, R.id.txt_kid_fun_header_class_name));
		assertFalse(teacher.findViewById(R.id.container_kid_fun_header_garden).isClickable());
		teacher.findViewById(R.id.img_kid_fun_header_photo).performClick();
		assertEquals(GardenDescActivity.class.getName(), awaitStarted(teacher).getComponent().getClassName());
	}

	/** J36, J37 for the leader: the albums of the current class with the new-album cell; the week of a chosen class. */
	@Test
	public void leaderChoosesClass() {
		HomeActivity home = login("leader", "leader123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles and the leader's class", () -> tile(tiles, "食谱课程") >= 0 && MainApplication.mCurrentClass != null);

		click(tiles, tile(tiles, "精彩瞬间"));
		AmazingMomentActivity albums = open(awaitStarted(home));
		assertEquals("当前班级：小一班", text(albums, R.id.tv_selected_classs));
		ListView rows = (ListView) albums.findViewById(R.id.kidClassSpaceList);
		await("the albums", () -> album(rows, "春游") != null && album(rows, "新建相册") != null);

		click(tiles, tile(tiles, "食谱课程"));
		KidsWeekActivity week = open(awaitStarted(home));
		assertEquals("当前班级：小一班", text(week, R.id.tv_selected_classs));
		ListView items = (ListView) week.findViewById(R.id.listview_kids_week_food);
		week.findViewById(R.id.but_kids_week_6).performClick();
		week.findViewById(R.id.but_kids_week_0).performClick();
		await("Monday's menu", () -> adapter(items).getCount() == 3);

		week.findViewById(R.id.rl_selected_class).performClick();
		Intent pick = awaitStarted(week);
		Activity classes = open(pick);
		ListView list = (ListView) classes.findViewById(R.id.classesList);
		await("the classes", () -> adapter(list).getCount() == 2);
		int other = "中一班".equals(((com.yc.children365.common.model.KidsClassBean) adapter(list).getItem(1)).getKid_classname()) ? 1 : 0;
		click(list, other);
		assertTrue(classes.isFinishing());
		shadowOf(week).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("当前班级：中一班", text(week, R.id.tv_selected_classs));
		// 中一班 has no menu yet: the day is empty
		await("中一班's Monday", () -> adapter(items).getCount() == 0);
	}

	/** J31: a code of the wrong form isn't sent; an unknown code is refused; the child's name is required. */
	@Test
	public void linkCodeErrors() {
		HomeActivity home = login("user", "user123");
		nav(home, 0);
		await("the code screen", () -> fragment(home) instanceof ChangeKidsFragment);
		View root = fragment(home).getView();
		EditText code = (EditText) root.findViewById(R.id.kidsverificationcode);
		code.setText("SUN12");
		root.findViewById(R.id.verificationcodebtn).performClick();
		assertEquals("请输入6位字母", toast());

		code.setText("ZZZZZZ");
		root.findViewById(R.id.verificationcodebtn).performClick();
		await("the refusal", () -> toast().startsWith("校验失败"));
		assertEquals(View.GONE, root.findViewById(R.id.baby_info).getVisibility());
		assertTrue(code.isEnabled());

		code.setText("SUNABC");
		root.findViewById(R.id.verificationcodebtn).performClick();
		await("the kindergarten", () -> "阳光幼儿园".equals(text(root, R.id.textcontent)));
		assertFalse(code.isEnabled());
		HomeTest.action(root.findViewById(R.id.top_more));
		assertEquals("请填写宝宝姓名", toast());
		assertEquals(0, Session.getUserClasses());
		assertEquals(null, store().find("babies", "uid", "5"));
	}

	/** J35: the leader tile chats with the leader; an empty text and a too short recording send nothing. */
	@Test
	public void parentChatRules() throws Exception {
		HomeActivity home = login("parent", "parent123");
		ListView tiles = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("the tiles", () -> tile(tiles, "园长互动") >= 0);
		click(tiles, tile(tiles, "园长互动"));
		Intent intent = awaitStarted(home);
		assertEquals(1, intent.getIntExtra("send_type", 0));
		KidMailActivity chat = open(intent);
		assertEquals("园长互动", text(chat, R.id.txt_chat_title));
		int mails = store().list("kid_mails").size();

		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		assertEquals("输入内容不能为空", toast());

		chat.findViewById(R.id.but_kidteacher_audio).performClick();
		View record = chat.findViewById(R.id.but_kidteacher_audio_record);
		record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("时间太短，录音失败", text(chat, R.id.txt_audio_warn));
		assertEquals(mails, store().list("kid_mails").size());

		chat.findViewById(R.id.but_kidteacher_text).performClick();
		int leaderNews = newCount("1", 44);
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("园长您好，想了解一下暑期班。");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the text stored", () -> store().list("kid_mails").size() == mails + 1);
		Map<String, Object> sent = lastMail();
		assertEquals("1", sent.get("to_uid"));
		assertEquals(1, sent.get("send_type"));
		assertEquals(leaderNews + 1, newCount("1", 44));
	}

	// ---- helpers ----

	/** New items the server counts for a user behind a home tile. */
	static int newCount(String uid, int typeId) {
		synchronized (store()) {
			int n = 0;
			for (Map<String, Object> row : store().findAll("kid_fun_news", "uid", uid)) {
				n += num(row.get("type_id"), -1) == typeId ? num(row.get("count"), 0) : 0;
			}
			return n;
		}
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	static int num(Object o, int def) {
		try {
			return Integer.parseInt(String.valueOf(o));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Whether the user's opening of recommendation id is recorded. */
	static boolean recommended(String uid, Object id) {
		synchronized (store()) {
			for (Map<String, Object> r : store().findAll("recommend_records", "uid", uid)) {
				if (same(r.get("id"), id)) {
					return true;
				}
			}
			return false;
		}
	}

	static Map<String, Object> lastMail() {
		synchronized (store()) {
			List<Map<String, Object>> mails = store().list("kid_mails");
			return mails.get(mails.size() - 1);
		}
	}

	/** Taps a tab of the home's bottom bar. */
	static void nav(HomeActivity home, int index) {
		((android.view.ViewGroup) home.findViewById(R.id.container_fragment_home_nav)).getChildAt(index).performClick();
		idle();
	}

	/** The home's fragment added last (the one just shown). */
	static android.support.v4.app.Fragment fragment(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment_home);
	}

	static String text(View root, int id) {
		View v = id == 0 ? root : root.findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	/** The list's own adapter (without its header and footer rows). */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of the list's own adapter, as the list shows it. */
	static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	/** Taps row i of the list's own adapter. */
	static void click(ListView list, int i) {
		int pos = i + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
	}

	/** The position of the home tile with that name, or -1. */
	static int tile(ListView tiles, String name) {
		ListAdapter a = tiles.getAdapter() == null ? null : adapter(tiles);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (name.equals(((KidFun) a.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** The position of the news row with that tid, or -1. */
	static int news(ListView rows, String tid) {
		ListAdapter a = adapter(rows);
		for (int i = 0; i < a.getCount(); i++) {
			if (tid.equals(((KidInfoAndBullet) a.getItem(i)).getTid())) {
				return i;
			}
		}
		return -1;
	}

	/** The album grid's cell with that title, or null. */
	static View album(ListView rows, String title) {
		int[] cells = { R.id.container_kids_amazing_moment_item_0, R.id.container_kids_amazing_moment_item_1,
				R.id.container_kids_amazing_moment_item_2 };
		int[] names = { R.id.txt_kids_amazing_moment_item_0_name, R.id.txt_kids_amazing_moment_item_1_name,
				R.id.txt_kids_amazing_moment_item_2_name };
		for (int i = 0; i < adapter(rows).getCount(); i++) {
			View row = row(rows, i);
			for (int c = 0; c < 3; c++) {
				if (row.findViewById(cells[c]).getVisibility() == View.VISIBLE && title.equals(text(row, names[c]))) {
					return row.findViewById(cells[c]);
				}
			}
		}
		return null;
	}

	static List<KidMail> mails(ListView rows) {
		List<KidMail> ret = new ArrayList<KidMail>();
		ListAdapter a = adapter(rows);
		for (int i = 0; i < a.getCount(); i++) {
			ret.add((KidMail) a.getItem(i));
		}
		return ret;
	}

	/** The page a web screen loads, fetched as its WebView would, which then reports it finished. */
	static String load(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		String html = page(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return html;
	}

	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Stands in for the microphone: the recording screen's file gets the recorded clip. */
	static void microphone(KidMailActivity chat) throws Exception {
		java.lang.reflect.Field f = KidMailActivity.class.getDeclaredField("mRecorder");
		f.setAccessible(true);
		String path = ((com.yc.children365.audio.AudioRecorder) f.get(chat)).getEntity().getPath();
		Files.write(new File(path).toPath(), "#!AMR\n||||||||||".getBytes(StandardCharsets.ISO_8859_1));
	}

}
