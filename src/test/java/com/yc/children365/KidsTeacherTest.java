/*
 * Drives the app's teacher screens, and some leader and parent screens, end to end under
 * Robolectric. Each test logs in through the inherited login, taps a home tile by its typeId,
 * opens the activity that tile started, acts on its views, and checks both the screen and the rows
 * in the shared store(). The helpers at the bottom find list rows by the text they show, click
 * past the double-click guard, hand results back between activities, open tab content and album
 * cells, and write small picture files. MediaImages is the media content provider: it answers
 * queries with the paths a test set and counts inserts. Tests switch users with relogin, so a
 * later role sees what an earlier one wrote. MediaImages.paths, MediaImages.saved and
 * MainApplication.imgCount are static and outlive a test, so each test that relies on them sets
 * them first.
 */
package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.BabyCheckInfo;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.kids.AmazingMomentActivity;
import com.yc.children365.kids.AmazingMomentDetailActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.fresh.KidsCommunication;
import com.yc.children365.kids.fresh.teacher.KidsTeacherCheckHistoryActivity;
import com.yc.children365.kids.fresh.teacher.KidsTeacherPublishBulletin;
import com.yc.children365.kids.fresh.teacher.KidsTeacherPublishTrendsIsPic;
import com.yc.children365.kids.fresh.teacher.KidsTeacherWorkArrangment;
import com.yc.children365.kids.leader.ExchangeHistoryActivity;
import com.yc.children365.kids.leader.LeaderExchangeActivity;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.kids.leader.WebViewExchangeDescActivity;
import com.yc.children365.kids.teacher.KidBabyNameActivity;
import com.yc.children365.kids.teacher.KidBabyTemplateActivity;
import com.yc.children365.kids.teacher.KidsNewPhotoAlbum;
import com.yc.children365.kids.teacher.KidsTeacherBabyCheckActivity;
import com.yc.children365.kids.teacher.KidsTeacherCheckinTabActivity;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.universalimageloader.ImageListActivity;
import com.yc.children365.universalimageloader.LocalImagePagerActivity;
import com.yc.children365.universalimageloader.MyAlbumActivity;
import com.yc.children365.universalimageloader.WebImagePagerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class KidsTeacherTest extends AppTest {

	/**
	 * Computed once, when the class loads, in the yyyy-MM-dd form the tests compare with the
	 * stored dateline column and with the dates the pages show.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** J38: the teacher checks 乐乐 in for today; the rest of 小一班 is sent as absent. */
	@Test
	public void checkBabiesIn() {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherCheckinTabActivity tabs = open(tile(home, 30));
		// The expected absent count comes from the store's babies for class rid 1, not from a
		// fixed number, so the assertions follow the seed data.
		int babies = store().findAll("babies", "rid", "1").size();
		AlertDialog confirm = checkIn(tabs, "乐乐");
		// With three babies in the class, the confirm dialog must say 签到人数1人，未到人数2人.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("签到人数1人，未到人数" + (babies - 1) + "人"));
		StringBuilder states = new StringBuilder();
		// Appends today's baby_state for babies 1, 2 and 3 in that order. "122" means baby 1 is
		// arrived (state 1) and babies 2 and 3 are absent (state 2). It also means each baby has
		// exactly one row for today, because a second row would lengthen the string.
		for (String baby : new String[] { "1", "2", "3" }) {
			store().findAll("checkins", "baby_id", baby).stream().filter(c -> TODAY.equals(c.get("dateline")))
					.forEach(c -> states.append(c.get("baby_state")));
		}
		assertEquals("122", states.toString());
	}

	/** J39: the history tab shows the day just checked in, with who was absent. */
	@Test
	public void checkInHistory() throws Exception {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherCheckinTabActivity tabs = open(tile(home, 30));
		checkIn(tabs, "果果");
		// tap rather than performClick, because this is the second click on the tab screen within
		// the guard window. The right title button moves the tab host to the history tab, whose
		// intent tabContent then reads.
		tap(tabs.findViewById(R.id.top_title_right));
		KidsTeacherCheckHistoryActivity history = open(tabContent(tabs, R.id.tabhost_kids_teacher_checkin_activity));
		// The shadow only records the URL the WebView was given; nothing is rendered, so the page
		// is fetched separately below.
		String url = shadowOf((WebView) history.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/pa_weixin/kids_checkin_history.php?uid=2&rid=1"));
		int babies = store().findAll("babies", "rid", "1").size();
		// Checks the served page text. With three babies and only 果果 in, the line reads TODAY
		// 签到1人，未到2人：乐乐、朵朵.
		assertTrue(get(url).contains(TODAY + " 签到1人，未到" + (babies - 1) + "人：乐乐、朵朵"));
	}

	/**
	 * J40: a status for 乐乐 with a template's text and a photo; 乐乐's parent reads it in the class
	 * news (J34).
	 */
	@Test
	public void postStatusWithTemplateAndPhoto() throws Exception {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherPublishTrendsIsPic publish = open(tile(home, 7));

		publish.findViewById(R.id.rl_selected_class).performClick();
		// The class row opens the child picker for a result; the picked names come back through
		// deliverResult after the picker finishes.
		KidBabyNameActivity names = openForResult(publish);
		GridView grid = (GridView) names.findViewById(R.id.kidBabyNameList);
		await("the children", () -> grid.getCount() >= 3);
		// Position 0 is the first child in the picker's grid. The item is clicked through the
		// grid's listener, so no view is needed.
		grid.performItemClick(null, 0, 0);
		// Going back is what finishes the picker and sets its result; deliverResult asserts that
		// it is finishing.
		tap(names.findViewById(R.id.top_goback));
		deliverResult(publish, names);
		assertEquals("乐乐", text(publish, R.id.tv_selected_classs));

		publish.findViewById(R.id.kid_babyinfo_formwork).performClick();
		KidBabyTemplateActivity templates = openForResult(publish);
		ListView list = (ListView) templates.findViewById(R.id.kidsBabytemplateList);
		// Templates load asynchronously, so the test waits until some row shows 午饭 and then clicks
		// that row by its position and id.
		await("the templates", () -> row(list, "午饭") >= 0);
		list.performItemClick(null, row(list, "午饭"), list.getItemIdAtPosition(row(list, "午饭")));
		deliverResult(publish, templates);
		assertTrue(text(publish, R.id.kid_babyinfo_message).startsWith("今天宝宝午饭吃得很香"));

		publish.findViewById(R.id.imgPicture).performClick();
		// Item 1 of the photo-source dialog is the gallery; the next line checks that it started
		// an ACTION_PICK.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the picked file back as the result's data URI, as a gallery app would.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("pick.png"))));
		publish.findViewById(R.id.kid_leader_info_send).performClick();
		await("the send", () -> "发送成功！".equals(toast()));

		// The newest kid_infos row is the status just sent. baby_ids is a list and prints as "[1]"
		// when only baby 1 was chosen.
		Map<String, Object> sent = last("kid_infos");
		assertEquals("[1]", String.valueOf(sent.get("baby_ids")));
		assertTrue(String.valueOf(sent.get("attachment")).startsWith("kids/"));
		// From here the parent's session reads the same store, so the status must be visible
		// across roles.
		HomeActivity parent = relogin("parent", "parent123");
		Activity news = open(tile(parent, 20));
		await("the status in the parent's news", () -> shows(news, "今天宝宝午饭吃得很香"));
	}

	/** J41: what the teacher sent is in the sent history; a row opens it with its read counts. */
	@Test
	public void reviewSent() {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherPublishBulletin notice = open(tile(home, 31));
		sendNotice(notice, "明天穿运动鞋来园");
		// The top-right button opens the sent history, and awaitStarted picks up the screen it
		// starts.
		tap(notice.findViewById(R.id.top_more));
		LeaderHistoryBulletinListActivity history = open(awaitStarted(notice));
		ListView list = (ListView) history.findViewById(R.id.leaderinfobulletinList);
		await("the notice in the history", () -> row(list, "明天穿运动鞋来园") >= 0);
		int pos = row(list, "明天穿运动鞋来园");
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		LeaderInfoBulletinDetailActivity detail = open(awaitStarted(history));
		await("the detail", () -> "明天穿运动鞋来园".equals(text(detail, R.id.tv_content)));
		// Expects the counts of a notice no recipient has opened yet: 0 read and 1 unread.
		assertEquals("已读0人  未读1人", text(detail, R.id.tv_read));
	}

	/** J42: a class notice; the class's parent reads it in the class news (J34). */
	@Test
	public void publishClassNotice() {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherPublishBulletin notice = open(tile(home, 31));
		assertEquals("发布通知", text(notice, R.id.top_title));
		sendNotice(notice, "周五下午家长开放日");
		// Notices from this screen are stored with type 2; the status screen's rows are not
		// checked for that here.
		assertEquals("2", String.valueOf(last("kid_infos").get("type")));
		HomeActivity parent = relogin("parent", "parent123");
		Activity news = open(tile(parent, 20));
		await("the notice in the parent's news", () -> shows(news, "周五下午家长开放日"));
	}

	/** J43: the leader's work arrangement (J47) is new in the teacher's list; opening it reads it. */
	@Test
	public void readWorkArrangement() {
		HomeActivity leader = login("leader", "leader123");
		// The leader's tile 45 opens the same publishing screen class the teacher uses for
		// notices; here it sends a work arrangement.
		KidsTeacherPublishBulletin publish = open(tile(leader, 45));
		sendNotice(publish, "下周一全园消毒，请老师提前通知家长");
		HomeActivity home = relogin("teacher", "teacher123");
		KidsTeacherWorkArrangment work = open(tile(home, 34));
		ListView list = (ListView) work.findViewById(R.id.leaderinfobulletinList);
		await("the arrangement", () -> row(list, "下周一全园消毒") >= 0);
		int pos = row(list, "下周一全园消毒");
		// The row's iv_type image is the unread mark, and it must be visible before the row is
		// opened.
		View newMark = rowView(list, pos).findViewById(R.id.iv_type);
		assertEquals(View.VISIBLE, newMark.getVisibility());
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		LeaderInfoBulletinDetailActivity detail = open(awaitStarted(work));
		assertEquals("工作安排", text(detail, R.id.top_title));
		await("the detail", () -> text(detail, R.id.tv_content).startsWith("下周一全园消毒"));
		// Opening the detail records the reader; read_uids must now contain the teacher's id.
		assertTrue(String.valueOf(last("kid_infos").get("read_uids")).contains("2"));
	}

	/** J44: the teacher writes to 乐乐's parent from the parents list; the parent reads it (J35). */
	@Test
	public void messageParent() {
		HomeActivity home = login("teacher", "teacher123");
		KidsCommunication parents = open(tile(home, 32));
		ListView list = (ListView) parents.findViewById(R.id.kidBulletinList);
		await("乐乐's parent", () -> row(list, "乐乐妈妈") >= 0);
		int pos = row(list, "乐乐妈妈");
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		// Clicking a parent row opens the mail screen addressed to that parent.
		KidMailActivity chat = open(awaitStarted(parents));
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("乐乐今天有点咳嗽，请注意保暖");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the mail", () -> "乐乐今天有点咳嗽，请注意保暖".equals(last("kid_mails").get("message")));
		// The mail row names its recipient by uid, and 3 is the one this test expects for 乐乐's
		// parent.
		assertEquals("3", String.valueOf(last("kid_mails").get("to_uid")));

		HomeActivity parent = relogin("parent", "parent123");
		KidMailActivity parentChat = open(tile(parent, 3));
		await("the mail at the parent", () -> shows(parentChat, "乐乐今天有点咳嗽，请注意保暖"));
	}

	/** J45: a new class album, then a photo taken with the camera goes into it. */
	@Test
	public void createAlbumAndUploadPhoto() throws Exception {
		HomeActivity home = login("teacher", "teacher123");
		AmazingMomentActivity albums = open(tile(home, 1));
		ListView list = (ListView) albums.findViewById(R.id.kidClassSpaceList);
		await("the new-album tile", () -> shows(albums, "新建相册"));
		// Skips the list's header views. The first real row's first container is the new-album
		// tile.
		rowView(list, list.getHeaderViewsCount()).findViewById(R.id.container_kids_amazing_moment_item_0).performClick();
		KidsNewPhotoAlbum create = open(awaitStarted(albums));
		((EditText) create.findViewById(R.id.newThread_title)).setText("六一联欢");
		((EditText) create.findViewById(R.id.newThread_body)).setText("小一班的节目");
		// Gives the screen a focused view before the send tap, as it would have while the user
		// types in the title.
		shadowOf(create).setCurrentFocus(create.findViewById(R.id.newThread_title));
		tap(create.findViewById(R.id.top_more));
		// The screen finishes itself after a successful create, so both the toast and isFinishing
		// are awaited.
		await("the album", () -> "创建成功！".equals(toast()) && create.isFinishing());
		Map<String, Object> album = last("albums");
		assertEquals("六一联欢", album.get("title"));
		assertEquals("1", album.get("rid"));

		// Resumes the album list again, as coming back to it would, so it can list the new album.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(albums);
		AmazingMomentDetailActivity detail = openAlbum(albums, "六一联欢");
		ListView cells = (ListView) detail.findViewById(R.id.kidClassSpaceList);
		// Waits until the adapter has a row besides the header and footer views.
		await("the add cell", () -> cells.getCount() > cells.getHeaderViewsCount() + cells.getFooterViewsCount());
		addCell(detail).performClick();
		// Item 0 of the source dialog is the camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The camera intent names where the photo must be written. The test writes a picture there
		// before reporting RESULT_OK with an empty result intent.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		copy(picture("camera.png"), new File(output.getPath()));
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
		SpaceSendBlogPicActivity send = open(awaitStarted(detail));
		assertEquals("精彩瞬间", text(send, R.id.top_title));
		tap(send.findViewById(R.id.top_more));
		await("the upload", () -> send.isFinishing());
		// Counts pictures by the new album's tid taken from its store row, so other albums'
		// pictures are not counted.
		assertEquals(1, store().findAll("album_pictures", "album_tid", album.get("tid")).size());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		await("the photo in the album", () -> photos(detail) == 1);
	}

	/**
	 * J46: 120.5 coins buy 100 yuan of credit; the exchange and the coins spent are in the two
	 * histories; the rules page opens.
	 */
	@Test
	public void exchangeCoins() throws Exception {
		HomeActivity home = login("teacher", "teacher123");
		LeaderExchangeActivity exchange = open(tile(home, 6));
		// The teacher's balance is 120.5. Value choice 1 costs 100, which leaves 20.5.
		await("the balance", () -> "120.5 Pa币".equals(text(exchange, R.id.txt_leader_exchange_activity_current_coin)));
		choose(exchange, R.id.edit_leader_exchange_activity_provider, 0);
		((EditText) exchange.findViewById(R.id.edit_leader_exchange_activity_number)).setText("13900000002");
		choose(exchange, R.id.edit_leader_exchange_activity_value, 1);
		exchange.findViewById(R.id.but_leader_exchange_activity_ok).performClick();
		// The dialog may not exist yet when polling starts, so null is checked before its message
		// is read.
		await("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("提交成功"));
		await("the new balance", () -> "20.5 Pa币".equals(text(exchange, R.id.txt_leader_exchange_activity_current_coin)));

		tap(exchange.findViewById(R.id.top_more));
		ExchangeHistoryActivity exchanges = open(awaitStarted(exchange));
		// An exchange row shows its title and the phone number on two lines.
		await("the exchange", () -> shows(exchanges, "兑换移动话费100元\n13900000002"));
		// The coin history is opened from the exchange screen, not from the exchange history just
		// opened.
		exchange.findViewById(R.id.container_leader_exchange_coins_history).performClick();
		ExchangeHistoryActivity coins = open(awaitStarted(exchange));
		assertEquals("Pa币详情", text(coins, R.id.top_title));
		// Expects the 100 coins spent and a reward of 20.5 among the coin records.
		await("the coins", () -> shows(coins, "-100") && shows(coins, "+20.5") && shows(coins, "家园互动奖励"));
		exchange.findViewById(R.id.txt_leader_exchange_activity_check_rule).performClick();
		WebViewExchangeDescActivity rules = open(awaitStarted(exchange));
		String url = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(get(url).contains("满50个Pa币可以兑换话费"));
	}

	/**
	 * J86: in the album viewer the teacher likes 春游's first photo once, sees who liked it, pages
	 * back and saves the photo to the phone.
	 */
	@Test
	public void albumViewerLikes() {
		HomeActivity home = login("teacher", "teacher123");
		AmazingMomentActivity albums = open(tile(home, 1));
		AmazingMomentDetailActivity detail = openAlbum(albums, "春游");
		await("the photos", () -> photos(detail) >= 2);
		int n = photos(detail);
		// n - 1 is the last photo, so the viewer title reads n/n. For example, with 3 photos it
		// reads 3/3, and after paging back 2/3.
		photoCell(detail, n - 1).performClick();
		WebImagePagerActivity viewer = open(awaitStarted(detail));
		assertEquals(n + "/" + n, text(viewer, R.id.top_title));
		// Reads the like count shown on screen before liking, so the test holds whatever the seed
		// count is.
		int likes = Integer.parseInt(text(viewer, R.id.txt_ac_image_pager_good_count));
		viewer.findViewById(R.id.img_ac_image_pager_good).performClick();
		await("the like", () -> String.valueOf(likes + 1).equals(text(viewer, R.id.txt_ac_image_pager_good_count)));
		// A like is stored in goods with tid 81, id_type 6 and the teacher's uid 2.
		assertTrue(store().findAll("goods", "tid", "81").stream().anyMatch(g -> "6".equals(String.valueOf(g.get("id_type")))
				&& "2".equals(String.valueOf(g.get("uid")))));
		// A second like on the same photo is refused with a toast.
		viewer.findViewById(R.id.img_ac_image_pager_good).performClick();
		assertEquals("您已经点过赞了", toast());
		viewer.findViewById(R.id.txt_ac_image_pager_good_count).performClick();
		// Tapping the count opens a popup listing the likers.
		await("the likers", () -> latestPopupShows("李老师"));
		viewer.findViewById(R.id.but_ac_image_pager_previous).performClick();
		// Lets the page change finish before the title is read.
		idle();
		assertEquals((n - 1) + "/" + n, text(viewer, R.id.top_title));
		// Registers MediaImages under the media authority that MediaStore URIs use. saved is reset
		// after registering, so the count only covers this download.
		Robolectric.setupContentProvider(MediaImages.class, "media");
		MediaImages.saved = 0;
		viewer.findViewById(R.id.but_ac_image_pager_download).performClick();
		await("the download", () -> "图片已保存到相册".equals(toast()));
		// Exactly one insert means exactly one picture was saved.
		assertEquals(1, MediaImages.saved);
	}

	/**
	 * J87: the gallery picker: a folder, two photos ticked, the preview, 完成 → the upload screen
	 * with both, which puts them into the album.
	 */
	@Test
	public void pickPhotosFromPhone() throws Exception {
		// A Camera folder next to the picture files; the picker groups pictures by their parent
		// folder name.
		File dir = new File(picture("x.png").getParentFile(), "Camera");
		dir.mkdirs();
		String[] paths = new String[3];
		for (int i = 0; i < 3; i++) {
			paths[i] = copy(picture("p" + i + ".png"), new File(dir, "IMG_" + i + ".png")).getPath();
		}
		// The paths must be set before the provider answers the picker's query.
		MediaImages.paths = paths;
		Robolectric.setupContentProvider(MediaImages.class, "media");
		// The count is taken before the upload, so the test only checks the 2 pictures it adds.
		int before = store().findAll("album_pictures", "album_tid", "81").size();

		HomeActivity home = login("teacher", "teacher123");
		AmazingMomentActivity albums = open(tile(home, 1));
		AmazingMomentDetailActivity detail = openAlbum(albums, "春游");
		// The seed album has exactly 2 photos.
		await("the photos", () -> photos(detail) == 2);
		addCell(detail).performClick();
		// Item 1 of the source dialog is the phone's gallery, here the app's own folder list.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ImageListActivity folders = open(awaitStarted(detail));
		ListView folderList = (ListView) folders.findViewById(R.id.imglist);
		// The Camera row must show the folder name and its picture count of 3.
		await("the Camera folder", () -> shows(folders, "Camera") && shows(folders, "(3张图片)"));
		folderList.performItemClick(null, row(folderList, "Camera"), folderList.getItemIdAtPosition(row(folderList, "Camera")));
		MyAlbumActivity album = open(awaitStarted(folders));
		GridView grid = (GridView) album.findViewById(R.id.MainGridViewGrid);
		// Waits for three laid-out cells, since tick reads children by index.
		await("the pictures", () -> grid.getChildCount() == 3);
		tick(grid, 0);
		tick(grid, 2);
		// The button shows the ticked count over the limit. With the default limit of 6 it reads
		// 预览(2/6).
		assertEquals("预览(2/" + MainApplication.imgCount + ")", text(album, R.id.ok_button));
		album.findViewById(R.id.ok_button).performClick();
		// The preview is started for a result, so it is taken from that queue and not through
		// awaitStarted.
		LocalImagePagerActivity preview = open(shadowOf(album).getNextStartedActivityForResult().intent);
		assertEquals("完成(2/" + MainApplication.imgCount + ")", text(preview, R.id.top_menu_button));
		HomeTest.action(preview.findViewById(R.id.top_menu_button));
		SpaceSendBlogPicActivity send = open(awaitStarted(preview));
		assertEquals(2, send.getIntent().getStringArrayExtra("imagePath").length);
		// Positions 0 and 2 were ticked, so the first path passed on is paths[0].
		assertEquals(paths[0], send.getIntent().getStringArrayExtra("imagePath")[0]);
		ViewGroup thumbs = (ViewGroup) send.findViewById(R.id.container_space_bolg_pic);
		// Waits for the upload screen to lay out one thumbnail group holding three views.
		await("the thumbnails", () -> thumbs.getChildCount() == 1 && ((ViewGroup) thumbs.getChildAt(0)).getChildCount() == 3);
		tap(send.findViewById(R.id.top_more));
		await("the upload", () -> send.isFinishing());
		assertEquals(before + 2, store().findAll("album_pictures", "album_tid", "81").size());
		// A successful upload closes the folder list, the grid and the preview as well.
		await("the picker closed", () -> folders.isFinishing() && album.isFinishing() && preview.isFinishing());
	}

	// ---- rules ----

	/** J40: a status needs its text and at least one child; neither refusal sends anything. */
	@Test
	public void statusNeedsTextAndChildren() {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherPublishTrendsIsPic publish = open(tile(home, 7));
		// Counts before the attempts, so the check below shows that neither refusal wrote a row.
		int before = store().list("kid_infos").size();
		publish.findViewById(R.id.kid_leader_info_send).performClick();
		// Text is checked before children: with both missing, only the text message appears.
		assertEquals("请输入内容", toast());
		((EditText) publish.findViewById(R.id.kid_babyinfo_message)).setText("今天大家都很棒");
		publish.findViewById(R.id.kid_leader_info_send).performClick();
		assertEquals("请选择小朋友", toast());
		// Lets any queued work run, so a late send would show up in the count.
		idle();
		assertEquals(before, store().list("kid_infos").size());
	}

	/** J38: the day can't go past today, and 全选 marks every child arrived. */
	@Test
	public void checkInDayAndChooseAll() {
		HomeActivity home = login("teacher", "teacher123");
		KidsTeacherCheckinTabActivity tabs = open(tile(home, 30));
		KidsTeacherBabyCheckActivity check = open(tabContent(tabs, R.id.tabhost_kids_teacher_checkin_activity));
		GridView grid = (GridView) check.findViewById(R.id.grid_kids_teacher_baby_check);
		await("the babies", () -> grid.getCount() >= 3);
		int babies = grid.getCount();
		// The right button would move to tomorrow; it is refused and the date stays at today.
		check.findViewById(R.id.but_kids_teacher_baby_check_right).performClick();
		assertEquals("不能选择未来的日期", toast());
		assertTrue(text(check, R.id.txt_kids_teacher_baby_check_date).startsWith(TODAY));
		// The left button moves back one day and starts loading that day's list.
		check.findViewById(R.id.but_kids_teacher_baby_check_left).performClick();
		// sending before that day's list has come is refused, not today's list under its date
		tap(tabs.findViewById(R.id.top_more));
		// This second click is made while that list is still loading.
		assertEquals("正在努力获取数据...", toast());
		// 86400000 ms is 24 hours before now, formatted like TODAY.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		await("yesterday", () -> text(check, R.id.txt_kids_teacher_baby_check_date).startsWith(yesterday) && grid.getCount() == babies);
		// 全选 marks every child arrived, so arrived equals the grid count and absent is 0.
		check.findViewById(R.id.but_kids_teacher_baby_check_choose_all).performClick();
		assertEquals("签到:" + babies, text(check, R.id.txt_kids_teacher_baby_check_arrivied));
		assertEquals("未到:0", text(check, R.id.txt_kids_teacher_baby_check_arrivied_not));
	}

	/** J45: an album title must be 1 to 15 characters; a refused one creates nothing. */
	@Test
	public void albumTitleRule() {
		HomeActivity home = login("teacher", "teacher123");
		AmazingMomentActivity albums = open(tile(home, 1));
		ListView list = (ListView) albums.findViewById(R.id.kidClassSpaceList);
		await("the new-album tile", () -> shows(albums, "新建相册"));
		rowView(list, list.getHeaderViewsCount()).findViewById(R.id.container_kids_amazing_moment_item_0).performClick();
		KidsNewPhotoAlbum create = open(awaitStarted(albums));
		// Counts before the attempts, so the check below shows that neither refusal created an
		// album.
		int before = store().list("albums").size();
		shadowOf(create).setCurrentFocus(create.findViewById(R.id.newThread_title));
		tap(create.findViewById(R.id.top_more));
		// The title is empty here because nothing was typed.
		assertEquals("标题不能为空", toast());
		((EditText) create.findViewById(R.id.newThread_title)).setText("一二三四五六七八九十一二三四五六");
		tap(create.findViewById(R.id.top_more));
		assertEquals("标题不能超过15字", toast());
		idle();
		assertEquals(before, store().list("albums").size());
	}

	/**
	 * J46: a wrong phone number and a face value above the balance are refused before sending;
	 * the leader's rules page shows what is left.
	 */
	@Test
	public void exchangeRules() throws Exception {
		HomeActivity home = login("leader", "leader123");
		LeaderExchangeActivity exchange = open(tile(home, 6));
		// The leader starts at 200. Each exchange with value choice 1 costs 100: 200 goes to 100,
		// then to 0.
		await("the balance", () -> "200 Pa币".equals(text(exchange, R.id.txt_leader_exchange_activity_current_coin)));
		choose(exchange, R.id.edit_leader_exchange_activity_provider, 2);
		((EditText) exchange.findViewById(R.id.edit_leader_exchange_activity_number)).setText("2390000000");
		choose(exchange, R.id.edit_leader_exchange_activity_value, 1);
		exchange.findViewById(R.id.but_leader_exchange_activity_ok).performClick();
		assertEquals("请输入合法的手机号码", toast());
		((EditText) exchange.findViewById(R.id.edit_leader_exchange_activity_number)).setText("13900000001");
		exchange.findViewById(R.id.but_leader_exchange_activity_ok).performClick();
		await("the first exchange", () -> "100 Pa币".equals(text(exchange, R.id.txt_leader_exchange_activity_current_coin)));
		// Each exchange sets provider, value and number again before sending.
		choose(exchange, R.id.edit_leader_exchange_activity_provider, 2);
		choose(exchange, R.id.edit_leader_exchange_activity_value, 1);
		((EditText) exchange.findViewById(R.id.edit_leader_exchange_activity_number)).setText("13900000001");
		exchange.findViewById(R.id.but_leader_exchange_activity_ok).performClick();
		await("the second exchange", () -> "0 Pa币".equals(text(exchange, R.id.txt_leader_exchange_activity_current_coin)));
		choose(exchange, R.id.edit_leader_exchange_activity_provider, 2);
		// Value choice 0 with a balance of 0 is refused for lack of coins.
		choose(exchange, R.id.edit_leader_exchange_activity_value, 0);
		((EditText) exchange.findViewById(R.id.edit_leader_exchange_activity_number)).setText("13900000001");
		exchange.findViewById(R.id.but_leader_exchange_activity_ok).performClick();
		assertEquals("对不起，您的Pa币余额不足", toast());
		exchange.findViewById(R.id.txt_leader_exchange_activity_check_rule).performClick();
		WebViewExchangeDescActivity rules = open(awaitStarted(exchange));
		String url = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
		// The rules page for the leader carries uid 1, and its text shows the balance left.
		assertTrue(url, url.endsWith("/pa_weixin/kids_leader_incentives.php?uid=1"));
		assertTrue(get(url).contains("当前Pa币：0"));
	}

	/**
	 * J44: with no talk with the leader yet, the 园长交流 list offers one 园长互动 row; a message
	 * from it reaches the leader.
	 */
	@Test
	public void messageLeaderFromEmptyList() {
		// Removes every send_type 3 mail to or from uid 2, so the leader list has no past talk.
		// This runs before login, so the screen loads the pruned store.
		store().list("kid_mails").removeIf(m -> "3".equals(String.valueOf(m.get("send_type")))
				&& ("2".equals(String.valueOf(m.get("uid"))) || "2".equals(String.valueOf(m.get("to_uid")))));
		HomeActivity home = login("teacher", "teacher123");
		KidsCommunication leader = open(tile(home, 33));
		ListView list = (ListView) leader.findViewById(R.id.kidBulletinList);
		await("the 园长互动 row", () -> row(list, "园长互动") >= 0);
		int pos = row(list, "园长互动");
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		KidMailActivity chat = open(awaitStarted(leader));
		((EditText) chat.findViewById(R.id.et_kidteacher_reply)).setText("园长，下周的教研活动几点开始？");
		chat.findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the mail", () -> "园长，下周的教研活动几点开始？".equals(last("kid_mails").get("message")));
		// A mail sent from the 园长互动 row goes to uid 1 with send_type 3.
		assertEquals("1", String.valueOf(last("kid_mails").get("to_uid")));
		assertEquals("3", String.valueOf(last("kid_mails").get("send_type")));
	}

	/** J87: no more pictures than MainApplication.imgCount can be ticked. */
	@Test
	public void pickerLimit() throws Exception {
		File dir = new File(picture("y.png").getParentFile(), "Limit");
		dir.mkdirs();
		String[] paths = new String[3];
		for (int i = 0; i < 3; i++) {
			paths[i] = copy(picture("l" + i + ".png"), new File(dir, "L_" + i + ".png")).getPath();
		}
		MediaImages.paths = paths;
		Robolectric.setupContentProvider(MediaImages.class, "media");
		login("teacher", "teacher123");
		// The limit is set after login and before the grid is built.
		MainApplication.imgCount = 2;
		// Builds the picker grid directly. The type extra names the folder, Limit, matching the
		// directory made above.
		MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class,
				new Intent().putExtra("type", "Limit")).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.MainGridViewGrid);
		await("the pictures", () -> grid.getChildCount() == 3);
		tick(grid, 0);
		tick(grid, 1);
		// The third tick is over the limit of 2: it is refused with a toast, and the count stays
		// at 2.
		tick(grid, 2);
		assertEquals("只能选择2张图片", toast());
		assertEquals("预览(2/2)", text(album, R.id.ok_button));
		// Puts the shared limit back to 6 for the other tests, which build their labels from
		// MainApplication.imgCount.
		MainApplication.imgCount = 6;
	}

	// ---- helpers ----

	/** Logs the current user out, as 退出登录 does (J80), and another one in. */
	static HomeActivity relogin(String username, String password) {
		// Clears the session flags and stores login_out, as logging out does, before the next
		// login.
		Session.setLogined(false);
		Session.logout();
		PreferenceManager.getDefaultSharedPreferences(MainApplication.context).edit().putBoolean("login_out", true).commit();
		// Drains every intent still queued on the application, so the next login's started screens
		// are the first in the queue.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the earlier steps started and the test did not open
		}
		return login(username, password);
	}

	/**
	 * The newest row of a store list, for checking what a send just wrote. It throws
	 * IndexOutOfBoundsException if the list is empty.
	 */
	static Map<String, Object> last(String list) {
		List<Map<String, Object>> rows = store().list(list);
		return rows.get(rows.size() - 1);
	}

	/** A click after the app's 300 ms double-click guard (BaseActivity.isFastDoubleClick). */
	static void tap(View v) {
		try {
			// Sleeps 310 ms, just over the 300 ms guard, so the click counts even right after an
			// earlier one.
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
	}

	static String get(String url) throws Exception {
		// Reads the whole response and decodes it as UTF-8, which the Chinese page text needs.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Whether some TextView on the screen shows text. */
	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	static boolean shows(View v, String text) {
		// Walks the view tree depth first and matches on contains. An empty string therefore
		// matches any TextView, and a partial string matches a longer one.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The list position of the first row that shows text, or -1. */
	static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Goes through rowView, so rows scrolled out of sight are still built and searched.
			View v = rowView(list, i);
			if (v != null && shows(v, text)) {
				return i;
			}
		}
		return -1;
	}

	/** The view of list position pos, as its adapter makes it. */
	static View rowView(AdapterView<?> list, int pos) {
		// A visible position maps to child pos - first. For example, with first visible 5,
		// position 7 is child 2.
		int first = list.getFirstVisiblePosition();
		if (pos >= first && pos - first < list.getChildCount()) {
			return list.getChildAt(pos - first);
		}
		// Rows outside the visible window are built fresh by the adapter with no recycled view.
		// Positions past the end give null.
		return pos < list.getCount() ? list.getAdapter().getView(pos, null, list) : null;
	}

	/** Marks the named babies arrived and the rest of the class absent, confirms, waits for the send. */
	static AlertDialog checkIn(KidsTeacherCheckinTabActivity tabs, String... arrived) {
		KidsTeacherBabyCheckActivity check = open(tabContent(tabs, R.id.tabhost_kids_teacher_checkin_activity));
		GridView grid = (GridView) check.findViewById(R.id.grid_kids_teacher_baby_check);
		await("the babies", () -> grid.getCount() >= 3);
		// A click toggles a child's state, so only children whose state disagrees with the arrived
		// list are clicked. A child at state 1 who is not in arrived gets clicked, and so does one
		// in arrived whose state is not 1.
		for (int pos = 0; pos < grid.getCount(); pos++) {
			BabyCheckInfo baby = (BabyCheckInfo) grid.getItemAtPosition(pos);
			if ((baby.getBabyState() == 1) != java.util.Arrays.asList(arrived).contains(baby.getBabyName())) {
				grid.performItemClick(null, pos, pos);
			}
		}
		HomeTest.action(tabs.findViewById(R.id.top_more));
		// The send opens a confirm dialog; its positive button starts the upload, and the dialog
		// is returned for its message.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the send", () -> "发送签到数据成功".equals(toast()));
		return confirm;
	}

	static void sendNotice(Activity notice, String message) {
		((EditText) notice.findViewById(R.id.kidsavereplymessage)).setText(message);
		notice.findViewById(R.id.kid_leader_bulletin_send).performClick();
		// Also waits for the field to clear, so the next step does not start while the screen is
		// still handling the send.
		await("the notice", () -> "发送成功".equals(toast()) && text(notice, R.id.kidsavereplymessage).isEmpty());
	}

	/** Picks item index of the chooser dialog the view opens. */
	static void choose(Activity a, int id, int index) {
		a.findViewById(id).performClick();
		// The dialog item is clicked with its index as position and id; idle lets the choice reach
		// the screen.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
		idle();
	}

	/** Opens the album whose name the list shows. */
	static AmazingMomentDetailActivity openAlbum(AmazingMomentActivity albums, String name) {
		ListView list = (ListView) albums.findViewById(R.id.kidClassSpaceList);
		await("album " + name, () -> row(list, name) >= 0);
		View row = rowView(list, row(list, name));
		// A row holds up to three albums, each in its own container; only the container showing
		// the name is clicked.
		int[] containers = { R.id.container_kids_amazing_moment_item_0, R.id.container_kids_amazing_moment_item_1,
				R.id.container_kids_amazing_moment_item_2 };
		for (int id : containers) {
			if (shows(row.findViewById(id), name)) {
				row.findViewById(id).performClick();
			}
		}
		return open(awaitStarted(albums));
	}

	/** The album's photo cells (the add cell, when shown, is cell 0). */
	static int photos(AmazingMomentDetailActivity detail) {
		// Unwraps the ListView's header adapter to reach the album adapter. One is subtracted for
		// the add cell, and a list with no adapter yet counts as 0.
		return ((ListView) detail.findViewById(R.id.kidClassSpaceList)).getAdapter() == null ? 0
				: ((com.yc.children365.kids.AmazingMomentDetailAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) detail
						.findViewById(R.id.kidClassSpaceList)).getAdapter()).getWrappedAdapter()).getDataSize() - 1;
	}

	static View addCell(AmazingMomentDetailActivity detail) {
		// The add cell sits in cell 0, so it is photo -1.
		return photoCell(detail, -1);
	}

	/** Photo n of the album (-1: the add cell before the photos). */
	static View photoCell(AmazingMomentDetailActivity detail, int n) {
		ListView list = (ListView) detail.findViewById(R.id.kidClassSpaceList);
		// Cells hold the add cell first, then photos, four to a row. For example, n = 4 gives cell
		// 5, which is in row header + 1 under the second image id; n = -1 gives cell 0, the first
		// row's first id.
		int cell = n + 1;
		int[] ids = { R.id.img_kids_amazing_moment_detail_item_0, R.id.img_kids_amazing_moment_detail_item_1,
				R.id.img_kids_amazing_moment_detail_item_2, R.id.img_kids_amazing_moment_detail_item_3 };
		return rowView(list, list.getHeaderViewsCount() + cell / 4).findViewById(ids[cell % 4]);
	}

	/** Ticks the toggle of picture pos in the picker grid. */
	static void tick(GridView grid, int pos) {
		// getChildAt uses the laid-out child index, which equals the position while the grid is at
		// its top.
		View toggle = grid.getChildAt(pos).findViewById(R.id.toggle_button);
		toggle.performClick();
		idle();
	}

	static boolean latestPopupShows(String text) {
		// Looks only at the newest popup window the application opened, and is false while there
		// is none.
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop != null && shows(pop.getContentView(), text);
	}

	/**
	 * The intent of a tab host's current tab: Android starts that activity in the tab, which
	 * Robolectric's TabHost does not, so the test opens it.
	 */
	static Intent tabContent(Activity host, int tabHostId) {
		TabHost th = (TabHost) host.findViewById(tabHostId);
		// Reads the intent stored in the current tab's spec through its shadow.
		return shadowOf(shadowOf(th).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Opens the screen the activity started for a result. */
	static <T extends Activity> T openForResult(Activity from) {
		// A one-slot array carries the intent out of the lambda, whose captured locals must be
		// effectively final.
		final Intent[] next = new Intent[1];
		// The queue is peeked first, and the intent is taken off the queue only once there is one,
		// so an empty poll loses nothing.
		await("a screen started for a result", () -> (next[0] = shadowOf(from).peekNextStartedActivityForResult() == null ? null
				: shadowOf(from).getNextStartedActivityForResult().intent) != null);
		return open(next[0]);
	}

	/** Hands the finished child's result to the activity that started it, as Android does. */
	static void deliverResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The request names the same component the parent started, so the shadow can match it with
		// the earlier start when handing the result over.
		Intent request = new Intent(parent, child.getClass());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** A small picture file, as the phone's camera or gallery holds. */
	static File picture(String name) throws Exception {
		// Each call overwrites the file of that name under the external cache's pictures folder.
		File f = new File(MainApplication.context.getExternalCacheDir(), "pictures/" + name);
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The red channel comes from the name length, so names of different lengths give different
		// pixels. For example, pick.png has 8 characters: 30 × 8 = 240, and 240 % 255 = 240.
		bmp.eraseColor(Color.rgb(30 * name.length() % 255, 120, 200));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static File copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		// Replaces any file already at the target, so repeated runs start from the fresh picture.
		java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return to;
	}

	/** Taps the home tile of that typeId on the role's T0 page; returns the intent it starts. */
	static Intent tile(HomeActivity home, int typeId) {
		// Tiles are the home list's items; the tile is found by the typeId of its KidFun, not by
		// position or label.
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_kids);
		await("tile " + typeId, () -> position(list, typeId) >= 0);
		int pos = position(list, typeId);
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		return awaitStarted(home);
	}

	/**
	 * Returns -1 until the list holds a KidFun with that typeId; tile waits on that.
	 */
	private static int position(ListView list, int typeId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof KidFun && ((KidFun) o).getTypeId() == typeId) {
				return i;
			}
		}
		return -1;
	}

	/** The phone's media store: the pictures of paths, for the gallery picker. */
	public static class MediaImages extends ContentProvider {
		/**
		 * Picture paths the query returns, one row each. Tests set this before the picker loads;
		 * it starts empty.
		 */
		static String[] paths = new String[0];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query returns one DATA column of the configured paths, whatever the URI,
			// projection, selection or sort order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/** Pictures the app saved to the phone. */
		static int saved;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Each insert raises the count and returns the URI with the count appended. For
			// example, the first save gets .../1.
			saved++;
			return Uri.withAppendedPath(uri, String.valueOf(saved));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI's last segment names the file the app writes, such as saved/1.jpg after the
			// first insert.
			File f = new File(MainApplication.context.getExternalCacheDir(), "saved/" + uri.getLastPathSegment() + ".jpg");
			f.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is deleted or updated; both report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
