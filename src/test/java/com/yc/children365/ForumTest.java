package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.Forum;
import com.yc.children365.common.model.ForumPost;
import com.yc.children365.common.model.ForumThread;
import com.yc.children365.find.fresh.ForumListActivity;
import com.yc.children365.forum.ForumNewThreadIsPic;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.forum.ForumSaveReplyIsPic;
import com.yc.children365.forum.ForumThreadListActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends AppTest {

	/** J17: the Pa list shows every Pa; the join icon joins one, and the list then counts the user in. */
	@Test
	public void paListJoinsAPa() {
		ForumListActivity pas = openPaList(login("parent", "parent123"));
		ListView list = (ListView) pas.findViewById(R.id.forumList);
		assertEquals("育儿交流", rowText(list, 0, R.id.forumname));
		assertEquals("辣妈美食", rowText(list, 1, R.id.forumname));
		Forum forum = (Forum) row(list, 0);
		int joins = forum.getJoins();
		assertEquals(0, forum.getIs_join());

		rowView(list, 0).findViewById(R.id.paAdd).performClick();
		await("joined", () -> forum.getIs_join() == 1);
		assertNotNull(member("1", "3"));

		// read back: the list opened again counts the new member
		ListView again = (ListView) openPaList(login("parent", "parent123")).findViewById(R.id.forumList);
		assertEquals((joins + 1) + "人", rowText(again, 0, R.id.forumjoins));
		assertEquals(1, ((Forum) row(again, 0)).getIs_join());

		// a row opens that Pa's threads
		clickRow(list, 0);
		Intent next = awaitStarted(pas);
		assertEquals(ForumThreadListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("fid"));
	}

	/** J18: a Pa's header and threads, newest reply first; the sort panel switches to newest post. */
	@Test
	public void threadListSortsByReplyOrPost() {
		ForumThreadListActivity threads = openPa(openPaList(login("user", "user123")), 0);
		assertEquals("育儿交流", text(threads, R.id.forumNameForumThread));
		ListView list = (ListView) threads.findViewById(R.id.forumThreadList);
		assertOrder(tids(list), "1", "3", "2");
		assertEquals("宝宝晚上总醒怎么办", rowText(list, 0, R.id.paThreadSubject));
		assertEquals("乐乐妈妈", rowText(list, 0, R.id.paThreadauthor));

		tap(threads.findViewById(R.id.top_title_right_filter));
		assertEquals(View.VISIBLE, threads.findViewById(R.id.forum_thread_newest_totle).getVisibility());
		threads.findViewById(R.id.forum_thread_newest_issue).performClick();
		assertEquals(View.GONE, threads.findViewById(R.id.forum_thread_newest_totle).getVisibility());
		assertEquals("最新发表", text(threads, R.id.top_title));
		await("threads by newest post", () -> indexOf(tids(list), "2") < indexOf(tids(list), "1"));
		assertOrder(tids(list), "2", "1", "3");

		// a row opens the thread
		clickRow(list, indexOf(tids(list), "1"));
		Intent next = awaitStarted(threads);
		assertEquals(ForumPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("tid"));
	}

	/** J19: a thread's posts, only the starter's, only pictures; the save icon keeps it as a favourite. */
	@Test
	public void threadFiltersPostsAndIsFavourited() {
		ForumPostActivity thread = openThread(openPa(openPaList(login("doudou", "doudou123")), 0), "1");
		assertEquals("宝宝晚上总醒怎么办", text(thread, R.id.forumForumPostTitle));
		ListView list = (ListView) thread.findViewById(R.id.forumPostList);
		List<ForumPost> all = posts(list);
		assertTrue(all.size() >= 4);
		assertEquals("1", all.get(0).getPid());
		assertEquals("张医生", ((ForumPost) row(list, 1)).getName());
		assertTrue(rowText(list, 1, R.id.forumForumPostMessage).startsWith("睡前一小时"));

		filter(thread, R.id.forum_post_host);
		assertEquals("楼主", text(thread, R.id.top_title));
		await("the starter's posts", () -> !posts(list).isEmpty() && posts(list).size() < all.size());
		for (ForumPost p : posts(list)) {
			assertEquals("3", p.getUid());
		}
		filter(thread, R.id.forum_post_img);
		await("the posts with pictures", () -> !posts(list).isEmpty() && posts(list).get(0).getPosition() == 3);
		for (ForumPost p : posts(list)) {
			assertTrue(!p.getAttachment().equals("false"));
		}
		assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.forumForumPostImg).getVisibility());

		// favourite it: the server keeps it, and the thread opened again shows it saved
		thread.findViewById(R.id.save).performClick();
		await("saved", () -> favourite("1", "6") != null);
		await("toast", () -> "收藏成功~".equals(ShadowToast.getTextOfLatestToast()));
		ForumPostActivity again = openThread(openPa(openPaList(login("doudou", "doudou123")), 0), "1");
		await("header", () -> again.findViewById(R.id.forumForumPostTitle).getVisibility() == View.VISIBLE);
		assertEquals(1, threadInfo(again).getIs_favorites());
	}

	/** J20: a reply with text, an emoji and a photo; the thread then shows it, picture and all. */
	@Test
	public void replyWithEmojiAndPhoto() throws Exception {
		ForumPostActivity thread = openThread(openPa(openPaList(login("user", "user123")), 0), "1");
		int before = posts((ListView) thread.findViewById(R.id.forumPostList)).size();
		tap(thread.findViewById(R.id.top_imageButtonRight02));
		ForumSaveReplyIsPic reply = open(awaitStarted(thread));
		EditText body = (EditText) reply.findViewById(R.id.savereplyispic_body);
		body.setText("试试睡前讲故事");
		emoji(reply, 1);
		File photo = pickPhoto(reply, 300, 200);
		tap(reply.findViewById(R.id.top_more));
		await("sent", reply::isFinishing);
		assertEquals("回复成功", toast());

		// read back: the thread (reloaded on return) ends with the reply and its picture
		backTo(thread);
		ListView list = (ListView) thread.findViewById(R.id.forumPostList);
		await("the reply", () -> posts(list).size() == before + 1);
		ForumPost last = posts(list).get(before);
		assertEquals("试试睡前讲故事ef0001ef", last.getMessage());
		assertEquals("5", last.getUid());
		assertPictureServed(last.getAttachment(), last.getWidth(), last.getHeight());
		assertTrue(last.getWidth() > 0 && last.getWidth() <= 800);
		assertTrue(photo.exists());
	}

	/** J21: a new thread with an emoji title, a body and a photo; it heads the Pa's list and shows its picture. */
	@Test
	public void newThreadWithPhoto() throws Exception {
		ForumThreadListActivity threads = openPa(openPaList(login("doudou", "doudou123")), 1);
		tap(threads.findViewById(R.id.top_more));
		ForumNewThreadIsPic write = open(awaitStarted(threads));
		EditText title = (EditText) write.findViewById(R.id.newThread_title);
		title.setText("宝宝爱吃的南瓜饼");
		focus(write, title);
		emoji(write, 2);
		((EditText) write.findViewById(R.id.newThread_body)).setText("南瓜蒸熟压泥，加面粉揉成团，小火煎。");
		pickPhoto(write, 240, 240);
		tap(write.findViewById(R.id.top_more));
		await("sent", write::isFinishing);
		assertEquals("发表成功！", toast());

		// read back: the list (reloaded on return) starts with it, and the thread shows the photo
		backTo(threads);
		ListView list = (ListView) threads.findViewById(R.id.forumThreadList);
		await("the new thread", () -> !tids(list).isEmpty() && "宝宝爱吃的南瓜饼ef0002ef".equals(((ForumThread) row(list, 0)).getSubject()));
		ForumThread t = (ForumThread) row(list, 0);
		assertEquals("豆豆爸爸", t.getAuthor());
		assertTrue(t.getAttachment());
		assertEquals("宝宝爱吃的南瓜饼ef0002ef", rowText(list, 0, R.id.paThreadSubject));
		ForumPostActivity thread = openThread(threads, t.getTid());
		ForumPost first = posts((ListView) thread.findViewById(R.id.forumPostList)).get(0);
		assertEquals("南瓜蒸熟压泥，加面粉揉成团，小火煎。", first.getMessage());
		assertPictureServed(first.getAttachment(), first.getWidth(), first.getHeight());
	}

	/** J18: the join icon of a Pa's header leaves a Pa the user had joined. */
	@Test
	public void headerLeavesPa() {
		ForumThreadListActivity threads = openPa(openPaList(login("parent", "parent123")), 1);
		assertNotNull(member("2", "3"));
		threads.findViewById(R.id.forumIsJoinsForumThread).performClick();
		await("left", () -> member("2", "3") == null);
		// read back: the Pa list shows it no longer joined
		ListView list = (ListView) openPaList(login("parent", "parent123")).findViewById(R.id.forumList);
		assertEquals(0, ((Forum) row(list, 1)).getIs_join());
	}

	/** J20/J21: what is refused before anything is sent: empty text, too long a title. */
	@Test
	public void emptyReplyAndLongTitleAreRefused() {
		ForumPostActivity thread = openThread(openPa(openPaList(login("user", "user123")), 0), "3");
		int stored = store().list("forum_posts").size();
		tap(thread.findViewById(R.id.top_imageButtonRight02));
		ForumSaveReplyIsPic reply = open(awaitStarted(thread));
		((EditText) reply.findViewById(R.id.savereplyispic_body)).setText("   ");
		tap(reply.findViewById(R.id.top_more));
		assertEquals("输入内容不能为空", toast());
		assertTrue(!reply.isFinishing());

		Intent it = new Intent(RuntimeEnvironment.getApplication(), ForumNewThreadIsPic.class).putExtra("fid", "1");
		ForumNewThreadIsPic write = open(it);
		EditText title = (EditText) write.findViewById(R.id.newThread_title);
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		focus(write, title);
		EditText body = (EditText) write.findViewById(R.id.newThread_body);
		body.setText("正文");
		tap(write.findViewById(R.id.top_more));
		assertEquals("超过最大字数不能输入了", toast());
		// An emoji put in the body leaves the title's count as it was.
		focus(write, body);
		emoji(write, 1);
		tap(write.findViewById(R.id.top_more));
		assertEquals("超过最大字数不能输入了", toast());
		idle();
		assertEquals(stored, store().list("forum_posts").size());
	}

	// ---- the path through the screens ----

	/** Home → 发现 tab → 发现Pa. */
	static ForumListActivity openPaList(HomeActivity home) {
		LinearLayout nav = (LinearLayout) home.findViewById(R.id.container_fragment_home_nav);
		nav.getChildAt(3).performClick();
		idle();
		ListView find = (ListView) home.findViewById(R.id.listview_fragment_find);
		assertNotNull(find);
		clickRow(find, 1);
		ForumListActivity pas = open(awaitStarted(home));
		ListView list = (ListView) pas.findViewById(R.id.forumList);
		await("the Pa list", () -> list.getAdapter() != null && rows(list) >= 2);
		return pas;
	}

	/** A row of the Pa list → its threads, loaded. */
	static ForumThreadListActivity openPa(ForumListActivity pas, int index) {
		ListView list = (ListView) pas.findViewById(R.id.forumList);
		clickRow(list, index);
		ForumThreadListActivity threads = open(awaitStarted(pas));
		ListView rows = (ListView) threads.findViewById(R.id.forumThreadList);
		await("the threads", () -> rows(rows) > 0 && !text(threads, R.id.forumNameForumThread).isEmpty());
		return threads;
	}

	/** The thread list row of tid → the thread, loaded. */
	static ForumPostActivity openThread(ForumThreadListActivity threads, String tid) {
		ListView list = (ListView) threads.findViewById(R.id.forumThreadList);
		clickRow(list, indexOf(tids(list), tid));
		ForumPostActivity thread = open(awaitStarted(threads));
		ListView posts = (ListView) thread.findViewById(R.id.forumPostList);
		await("the posts", () -> rows(posts) > 0);
		return thread;
	}

	/**
	 * A tap on a header button, a moment after the last one (BaseActivity drops a second tap
	 * within 300 ms of wall-clock time as a double tap).
	 */
	static void tap(View button) {
		try {
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		button.performClick();
	}

	/** The user puts the cursor in a field (Robolectric keeps the activity's focus apart). */
	static void focus(Activity screen, EditText field) {
		assertTrue(field.requestFocus());
		shadowOf(screen).setCurrentFocus(field);
	}

	/** The screen comes to the front again (onPause, onResume) when the one it opened closes. */
	static void backTo(Activity screen) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(screen);
		in.callActivityOnResume(screen);
	}

	static void filter(ForumPostActivity thread, int button) {
		tap(thread.findViewById(R.id.top_title_right_filter));
		assertEquals(View.VISIBLE, thread.findViewById(R.id.forum_totle).getVisibility());
		thread.findViewById(button).performClick();
		assertEquals(View.GONE, thread.findViewById(R.id.forum_totle).getVisibility());
	}

	/** Taps the emoji at index on the first page of the screen's emoji pager. */
	static void emoji(Activity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		pager.setCurrentItem(0);
		GridView grid = (GridView) field(screen, "grids", List.class).get(0);
		assertTrue(grid.getParent() == pager);
		grid.performItemClick(null, index, index);
	}

	/** Picture button → 从相册选择 → the gallery hands back a w x h photo. */
	static File pickPhoto(Activity screen, int w, int h) throws Exception {
		screen.findViewById(R.id.imgPicture).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3399cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDelete).getVisibility());
		return photo;
	}

	/** The post's picture is served where the app looks for it, as a picture of that size. */
	static void assertPictureServed(String attachment, int w, int h) throws Exception {
		assertTrue(!"false".equals(attachment));
		URL url = new URL(com.yc.children365.utility.DHCUtil.getImageUrl(attachment, CommConstant.IMAGE_URL_TYPE_FORUM));
		try (InputStream in = url.openStream()) {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(in);
			assertNotNull(img);
			assertEquals(w, img.getWidth());
			assertEquals(h, img.getHeight());
		}
	}

	// ---- lists ----

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static Object row(ListView list, int index) {
		return list.getAdapter().getItem(index + list.getHeaderViewsCount());
	}

	static View rowView(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	static String rowText(ListView list, int index, int id) {
		return ((TextView) rowView(list, index).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int index) {
		int pos = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	static List<String> tids(ListView list) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			ret.add(((ForumThread) row(list, i)).getTid());
		}
		return ret;
	}

	static List<ForumPost> posts(ListView list) {
		List<ForumPost> ret = new ArrayList<ForumPost>();
		for (int i = 0; i < rows(list); i++) {
			ret.add((ForumPost) row(list, i));
		}
		return ret;
	}

	static int indexOf(List<String> ids, String id) {
		assertTrue(id + " in " + ids, ids.contains(id));
		return ids.indexOf(id);
	}

	/** The given ids stand in this order in ids (others may stand between). */
	static void assertOrder(List<String> ids, String... order) {
		for (int i = 1; i < order.length; i++) {
			assertTrue(ids.toString(), indexOf(ids, order[i - 1]) < indexOf(ids, order[i]));
		}
	}

	static ForumThread threadInfo(ForumPostActivity thread) {
		return field(thread, "forumThread", ForumThread.class);
	}

	/** A screen's own field (the part of a screen a user sees, which no getter hands out). */
	static <T> T field(Object screen, String name, Class<T> type) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(screen));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- the store ----

	static Map<String, Object> member(String fid, String uid) {
		synchronized (store()) {
			for (Map<String, Object> m : store().findAll("forum_members", "fid", fid)) {
				if (uid.equals(String.valueOf(m.get("uid")))) {
					return m;
				}
			}
			return null;
		}
	}

	static Map<String, Object> favourite(String tid, String uid) {
		synchronized (store()) {
			for (Map<String, Object> m : store().findAll("thread_favorites", "tid", tid)) {
				if (uid.equals(String.valueOf(m.get("uid")))) {
					return m;
				}
			}
			return null;
		}
	}
}
