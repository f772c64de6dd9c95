/*
 * Robolectric tests for a forum thread's picture viewer and its share flow, both reached by
 * logging in as a parent and opening thread "1" through the ForumTest helpers. The viewer test
 * collects the thread's picture URLs and taps the first post that has a picture. It checks the
 * intent that opens the viewer, then swipes and saves. The share test taps the thread's menu,
 * checks the share data it stores, and hands off to pickPlatform. pickPlatform takes the next
 * activity started on the application, so it must run right after the share is started.
 */
package com.yc.children365;

import static com.yc.children365.ForumTest.openPa;
import static com.yc.children365.ForumTest.openPaList;
import static com.yc.children365.ForumTest.openThread;
import static com.yc.children365.ForumTest.posts;
import static com.yc.children365.ForumTest.rowView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.yc.children365.common.model.ForumPost;
import com.yc.children365.common.share.OnekeyShare;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PictureShareTest extends AppTest {

	/**
	 * Intent extra key for the picture list; replacing "IMAGES" with "IMAGE_POSITION" gives the
	 * key for the starting index.
	 */
	private static final String IMAGES = "com.yc.children365.universalimageloader.IMAGES";

	/** J85: a post's picture opens the viewer at that picture; swiping moves on; save keeps it. */
	@Test
	public void pictureViewerSwipesAndSaves() {
		ForumPostActivity thread = openThread(openPa(openPaList(login("parent", "parent123")), 0), "1");
		ListView list = (ListView) thread.findViewById(R.id.forumPostList);
		List<ForumPost> posts = posts(list);
		// Built in post order, skipping posts whose attachment is the string "false", because the
		// array sent to the viewer is compared element by element in the same order.
		List<String> pictures = new ArrayList<String>();
		for (ForumPost p : posts) {
			if (!p.getAttachment().equals("false")) {
				pictures.add(HttpServerURL.serverForumPic + p.getAttachment());
			}
		}
		// Finds the first post with a picture; the test needs at least one, or get runs past the
		// end of the list.
		int floor = 0;
		while (posts.get(floor).getAttachment().equals("false")) {
			floor++;
		}
		rowView(list, floor).findViewById(R.id.forumForumPostImg).performClick();
		Intent it = shadowOf(thread).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), it.getComponent().getClassName());
		assertArrayEquals(pictures.toArray(), it.getStringArrayExtra(IMAGES));
		// the viewer opens at the tapped post's picture, the first of the thread's pictures
		assertEquals(0, it.getIntExtra(IMAGES.replace("IMAGES", "IMAGE_POSITION"), -1));

		ImagePagerActivity viewer = open(it);
		// Title is the 1-based position over the count, so with three pictures it reads "1/3".
		assertEquals("1/" + pictures.size(), text(viewer, R.id.top_title));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// Swiping is checked only when there is a second picture; the pager goes back to 0 so the
		// save acts on the first one.
		if (pictures.size() > 1) {
			pager.setCurrentItem(1);
			assertEquals("2/" + pictures.size(), text(viewer, R.id.top_title));
			pager.setCurrentItem(0);
		}
		viewer.findViewById(R.id.but_ac_image_pager_download_1).performClick();
		// The toast is posted asynchronously, so the test polls until one appears.
		await("saved", () -> ShadowToast.getLatestToast() != null);
		assertEquals("图片已保存到相册", toast());
	}

	/**
	 * J88: sharing a thread offers the four platforms with the thread's link; the share service
	 * is not reachable here, so the share ends as failed and nothing claims it was shared.
	 */
	@Test
	public void shareThreadOffersPlatformsAndReportsFailure() {
		ForumPostActivity thread = openThread(openPa(openPaList(login("parent", "parent123")), 0), "1");
		await("header", () -> !text(thread, R.id.forumForumPostTitle).isEmpty());
		// Tapping the menu fills MainApplication.copyData; each link is BBS_LINK followed by the
		// thread id, here "1".
		ForumTest.tap(thread.findViewById(R.id.top_more));
		assertEquals(BBS_LINK + "1", MainApplication.copyData.get("url"));
		assertEquals(BBS_LINK + "1", MainApplication.copyData.get("titleUrl"));
		assertEquals("宝宝晚上总醒怎么办", MainApplication.copyData.get("CustomizeTitle"));
		assertTrue(((String) MainApplication.copyData.get("text")).startsWith("【宝宝晚上总醒怎么办】\n乐乐三岁了"));

		pickPlatform(0, "新浪微博");
	}

	/**
	 * The platform panel the share opened lists the four platforms; picking one shares there. The
	 * share service is not reachable here: the status bar says it failed, and no toast claims it.
	 */
	static void pickPlatform(int which, String name) {
		Application app = RuntimeEnvironment.getApplication();
		// The panel is started from the application context, so it is read from the application's
		// queue, not the thread activity's.
		Intent panel = shadowOf(app).getNextStartedActivity();
		assertEquals(OnekeyShare.PlatformListActivity.class.getName(), panel.getComponent().getClassName());
		OnekeyShare.PlatformListActivity platforms = open(panel);
		AlertDialog dialog = null;
		// If several dialogs titled 分享到 are shown, the last one wins.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && "分享到".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
				dialog = (AlertDialog) shown;
			}
		}
		assertNotNull("the 分享到 panel", dialog);
		CharSequence[] items = shadowOf(dialog).getItems();
		// Always four entries with 微信朋友圈 last, so which must be 0 to 3.
		assertEquals(4, items.length);
		assertEquals("微信朋友圈", items[3].toString());
		assertEquals(name, items[which].toString());
		shadowOf(dialog).clickOnItem(which);
		// Lets the share attempt run and fail before its results are checked.
		idle();
		assertTrue(platforms.isFinishing());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Exactly one notification is expected, carrying the failure text.
		assertEquals(1, shown.size());
		assertEquals("分享失败", shadowOf(shown.get(0)).getContentText().toString());
		// Passes when no toast was shown at all, or the latest one is not the success text.
		assertTrue(ShadowToast.getLatestToast() == null || !"分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static final String BBS_LINK = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/pa_content.php?tid=";

}
