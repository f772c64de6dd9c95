package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.kids.FreeUserWebViewActivity;
import com.yc.children365.kids.update.AssessmentExpertDescActivity;
import com.yc.children365.kids.update.AssessmentHistoryActivity;
import com.yc.children365.kids.update.AssessmentListActivity;
import com.yc.children365.kids.update.AssessmentListSinceActivity;
import com.yc.children365.kids.update.AssessmentParentAnswerActivity;
import com.yc.children365.kids.update.AssessmentQuestionActivity;
import com.yc.children365.kids.update.AssessmentReportWebActivity;
import com.yc.children365.kids.update.AudioAlbumListActivity;
import com.yc.children365.kids.update.AudioPlayActivity;
import com.yc.children365.kids.update.AudioRecommendActivity;
import com.yc.children365.kids.update.ExpertClassroomDetailTest;
import com.yc.children365.kids.update.ExpertClassroomList;
import com.yc.children365.kids.update.HelpDescActivity;
import com.yc.children365.kids.update.MediaBookListActivity;
import com.yc.children365.kids.update.MusicFavHistoryTabActivity;
import com.yc.children365.kids.update.ParentMissionFavActivity;
import com.yc.children365.kids.update.ParentMissionListActivity;
import com.yc.children365.kids.update.SubMissionActivity;
import com.yc.children365.kids.update.SubMissionDetailActivity;
import com.yc.children365.utility.ImageShower;

import backend.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The member content of the T2 tiles (J54–J63): audio, assessments, lectures, games. */
public class MemberTest extends AppTest {

	/** The seed's 豆豆爸爸 pays for membership (J54 asks as a plain user). */
	@Before
	public void paid() {
		makeMember("doudou");
	}

	/** J54: a non-member's tile opens the upsell page of that feature. */
	@Test
	public void nonMemberTileOpensUpsellPage() throws Exception {
		Intent it = tile(login("user", "user123"), 2);
		assertEquals(FreeUserWebViewActivity.class.getName(), it.getComponent().getClassName());
		FreeUserWebViewActivity page = open(it);
		assertEquals("亲子评估", text(page, R.id.top_title));
		String html = finishPage(page, R.id.webview);
		assertTrue(html, html.contains("分龄测评") && html.contains("开通会员后即可使用"));
	}

	/**
	 * J55: a member browses the audio library: the specials with their albums, a special's album
	 * list, an album's tracks, a category's tracks, and a help banner whose bottom bar leads to
	 * the assessments.
	 */
	@Test
	public void memberBrowsesAudioLibrary() throws Exception {
		AudioRecommendActivity audio = open(tile(login("doudou", "doudou123"), 1));
		assertEquals("有声读物", text(audio, R.id.top_title));
		ListView specials = (ListView) audio.findViewById(R.id.listview_audio_recommend);
		awaitRows(specials, 2);
		View first = row(specials, 0);
		assertEquals("睡前时光", text(first, R.id.txt_audio_recommend_item_tittle));
		first.findViewById(R.id.container_audio_recommend_item_more).performClick();
		AudioAlbumListActivity albums = open(awaitStarted(audio));
		assertEquals("睡前时光", text(albums, R.id.top_title));
		ListView albumList = (ListView) albums.findViewById(R.id.audioalbumlist);
		awaitRows(albumList, 2);
		assertEquals("宝宝晚安故事", text(row(albumList, 0), R.id.tv_album_name));
		MediaBookListActivity tracks = open(clickRow(albums, albumList, 0));
		ListView trackList = (ListView) tracks.findViewById(R.id.medialist);
		awaitRows(trackList, 2);
		assertEquals("小熊睡觉了", text(row(trackList, 0), R.id.media_name));
		assertEquals("月亮船", text(row(trackList, 1), R.id.media_name));

		ViewGroup categories = (ViewGroup) audio.findViewById(R.id.audio_class_layout);
		await("the categories", () -> categories.getChildCount() == 3);
		categories.getChildAt(0).performClick();
		MediaBookListActivity songs = open(awaitStarted(audio));
		ListView songList = (ListView) songs.findViewById(R.id.medialist);
		awaitRows(songList, 2);
		assertEquals("小星星", text(row(songList, 0), R.id.media_name));

		ViewPager banners = (ViewPager) audio.findViewById(R.id.pager_audio_recommend_header);
		await("the banners", () -> banners.getAdapter() != null);
		banners.setCurrentItem(2, false);
		tap(banners);
		HelpDescActivity help = open(awaitStarted(audio));
		assertTrue(finishPage(help, R.id.webview_help).contains("完成亲子评估"));
		help.findViewById(R.id.layout_bottom).performClick();
		assertEquals(AssessmentListActivity.class.getName(), awaitStarted(help).getComponent().getClassName());
	}

	/**
	 * J56: a track of an album plays the file the backend serves and shows its time; pause holds
	 * it, play goes on, and at its end the next track plays; the heart keeps it as a favourite;
	 * each played track is recorded.
	 */
	@Test
	public void memberPlaysAlbumAndKeepsFavourite() throws Exception {
		Store store = store();
		AudioPlayActivity player = play(audioLibrary(), 0, 0);
		assertEquals("小熊睡觉了", text(player, R.id.txt_activity_play_title));
		assertEquals("00:02", text(player, R.id.playTimeSum));
		await("the track to play", () -> "00:01".equals(text(player, R.id.playTime)));
		player.findViewById(R.id.btn_Pause_start).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals("00:01", text(player, R.id.playTime));
		player.findViewById(R.id.btn_Pause_start).performClick();
		await("the next track after this one's end", () -> "月亮船".equals(text(player, R.id.txt_activity_play_title)));
		await("both listens recorded", () -> listened(store, "3") && listened(store, "4"));

		View heart = player.findViewById(R.id.but_activity_play_fav);
		await("the heart's state", heart::isEnabled);
		heart.performClick();
		await("the favourite", () -> heart.isEnabled() && isFavourite(store, "1", "4"));
	}

	/**
	 * J57: a track kept with the heart shows on the favourites page, the tracks played lately on
	 * the other page (the latest first), and a favourite plays again from there.
	 */
	@Test
	public void memberSeesFavouriteAndRecentTracks() {
		AudioRecommendActivity audio = audioLibrary();
		AudioPlayActivity player = play(audio, 1, 1);
		assertEquals("两只老虎", text(player, R.id.txt_activity_play_title));
		View heart = player.findViewById(R.id.but_activity_play_fav);
		await("the heart's state", heart::isEnabled);
		heart.performClick();
		await("the favourite saved", heart::isEnabled);
		player.findViewById(R.id.but_activity_play_back).performClick();
		assertTrue(player.isFinishing());

		clickHeader(audio.findViewById(R.id.top_more));
		MusicFavHistoryTabActivity mine = open(awaitStarted(audio));
		ViewPager pages = (ViewPager) mine.findViewById(R.id.music_pager);
		ListView favs = (ListView) pages.getChildAt(0).findViewById(R.id.leaderinfobulletinList);
		awaitRows(favs, 1);
		assertTrue(names(favs).contains("两只老虎"));
		clickHeader(mine.findViewById(R.id.top_title_right));
		ListView recent = (ListView) pages.getChildAt(1).findViewById(R.id.leaderinfobulletinList);
		awaitRows(recent, 1);
		assertEquals("两只老虎", text(row(recent, 0), R.id.media_name));

		Intent again = clickRow(mine, favs, names(favs).indexOf("两只老虎"));
		assertEquals(AudioPlayActivity.class.getName(), again.getComponent().getClassName());
		AudioPlayActivity replay = open(again);
		assertEquals("两只老虎", text(replay, R.id.txt_activity_play_title));

		View kept = row(favs, names(favs).indexOf("两只老虎"));
		assertTrue(kept.findViewById(R.id.fav_delete).isSelected());
		kept.findViewById(R.id.fav_delete).performClick();
		Store store = store();
		await("the favourite dropped", () -> !isFavourite(store, "1", "2"));
	}

	/**
	 * J58: a member takes an assessment: picks the answer that fits the child, reads the expert's
	 * word on it, answers one question a page, submits, and the report opens with the score.
	 */
	@Test
	public void memberTakesAssessment() throws Exception {
		AssessmentListActivity list = open(tile(login("doudou", "doudou123"), 2));
		ListView rows = (ListView) list.findViewById(R.id.assessmentlist);
		awaitRows(rows, 3);
		assertEquals("3-4岁宝宝社会交往能力测评", text(row(rows, 1), R.id.txt_assessment_item));
		AssessmentReportWebActivity report = takeAssessment(list, 1, 0, 1);
		assertEquals("2", report.getIntent().getStringExtra("assessment_id"));
		assertTrue(finishPage(report, R.id.assessment_report_webview).contains("得分：3"));
	}

	/**
	 * J59: after an assessment, the report links its game and lecture, the history button shows
	 * the answers given, the header of the list leads to past reports, and the answered item
	 * opens its report.
	 */
	@Test
	public void memberReadsReportAnswersAndHistory() throws Exception {
		AssessmentListActivity list = open(tile(login("doudou", "doudou123"), 2));
		ListView rows = (ListView) list.findViewById(R.id.assessmentlist);
		awaitRows(rows, 3);
		AssessmentReportWebActivity report = takeAssessment(list, 2, 2, 0);
		String html = finishPage(report, R.id.assessment_report_webview);
		assertTrue(html, html.contains("得分：2") && html.contains("还需要培养"));
		await("the links", () -> report.findViewById(R.id.container_ass_report_local).getVisibility() == View.VISIBLE);
		assertEquals("推荐亲子游戏：搭积木比赛", text(report, R.id.txt_ass_report_game));
		report.findViewById(R.id.but_ass_report_game).performClick();
		Intent game = awaitStarted(report);
		assertEquals(SubMissionActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("3", game.getStringExtra("mission_id"));
		report.findViewById(R.id.but_ass_report_expert).performClick();
		assertEquals("3", awaitStarted(report).getStringExtra("classroom_id"));

		report.findViewById(R.id.btn_history).performClick();
		AssessmentListSinceActivity answers = open(awaitStarted(report));
		ListView given = (ListView) answers.findViewById(R.id.assessmentlist);
		awaitRows(given, 2);
		assertEquals("1.宝宝能独自搭积木10分钟以上吗？\n您的选择(不能)", text(row(given, 0), R.id.tv_question_title));
		assertEquals("2.听故事时宝宝能坐着听完吗？\n您的选择(能)", text(row(given, 1), R.id.tv_question_title));

		clickHeader(list.findViewById(R.id.top_more));
		AssessmentHistoryActivity history = open(awaitStarted(list));
		ListView past = (ListView) history.findViewById(R.id.assessmentlist);
		awaitRows(past, 1);
		assertEquals("宝宝专注力测评", text(row(past, 0), R.id.txt_assessment_item));
		assertEquals("3", clickRow(history, past, 0).getStringExtra("assessment_id"));

		AssessmentListActivity again = open(new Intent(list, AssessmentListActivity.class));
		ListView fresh = (ListView) again.findViewById(R.id.assessmentlist);
		awaitRows(fresh, 3);
		Intent opened = clickRow(again, fresh, 2);
		assertEquals(AssessmentReportWebActivity.class.getName(), opened.getComponent().getClassName());
	}

	/**
	 * J60: a member watches a lecture from the list, keeps it with the top button, finds it among
	 * the kept lectures, and the lecture's banner leads to the assessments.
	 */
	@Test
	public void memberWatchesLectureAndKeepsIt() throws Exception {
		ExpertClassroomList list = open(tile(login("doudou", "doudou123"), 3));
		assertEquals("专家讲堂", text(list, R.id.top_title));
		ListView rooms = (ListView) list.findViewById(R.id.expertlist);
		awaitRows(rooms, 3);
		assertEquals("社交启蒙：和小朋友一起玩", text(row(rooms, 1), R.id.kids_mission_message));
		ExpertClassroomDetailTest lecture = open(clickRow(list, rooms, 1));
		assertTrue(finishPage(lecture, R.id.expert_webview).contains("角色扮演"));
		drainTasks();
		clickHeader(lecture.findViewById(R.id.top_more));
		drainTasks();
		assertEquals("收藏成功", dialogText());
		lecture.findViewById(R.id.container_expert_class_link).performClick();
		assertEquals(AssessmentListActivity.class.getName(), awaitStarted(lecture).getComponent().getClassName());

		clickHeader(list.findViewById(R.id.top_more));
		ExpertClassroomList kept = open(awaitStarted(list));
		assertEquals("我收藏的讲堂", text(kept, R.id.top_title));
		ListView keptRooms = (ListView) kept.findViewById(R.id.expertlist);
		awaitRows(keptRooms, 1);
		assertEquals("社交启蒙：和小朋友一起玩", text(row(keptRooms, 0), R.id.kids_mission_message));
		assertEquals("2", clickRow(kept, keptRooms, 0).getStringExtra("classroom_id"));
	}

	/** J61: a member opens a game from the list and sees its steps; a step opens its page. */
	@Test
	public void memberBrowsesGameSteps() {
		ParentMissionListActivity games = open(tile(login("doudou", "doudou123"), 4));
		assertEquals("亲子游戏", text(games, R.id.top_title));
		ListView list = (ListView) games.findViewById(R.id.parentMissionList);
		awaitRows(list, 3);
		assertEquals("小小交际家", text(row(list, 1), R.id.txt_assessment_item));
		SubMissionActivity steps = open(clickRow(games, list, 1));
		ListView stepList = (ListView) steps.findViewById(R.id.subMissionList);
		awaitRows(stepList, 2);
		assertEquals("第一步：邀请小伙伴", text(row(stepList, 0), R.id.historysubmission_subject));
		assertEquals("让宝宝把一件玩具借给小伙伴。", text(row(stepList, 1), R.id.tv_historysubmission_desc));
		Intent step = clickRow(steps, stepList, 1);
		assertEquals(SubMissionDetailActivity.class.getName(), step.getComponent().getClassName());
		assertEquals("4", step.getStringExtra("sub_mission_id"));
		assertEquals("第二步：分享玩具", step.getStringExtra("sub_title"));
	}

	/**
	 * J62: a member reads a step's page and reports on it, once with text and once with a photo;
	 * a step reported on shows the report, locked, and the photo opens full size.
	 */
	@Test
	public void memberReportsOnGameSteps() throws Exception {
		Store store = store();
		ParentMissionListActivity games = open(tile(login("doudou", "doudou123"), 4));
		ListView list = (ListView) games.findViewById(R.id.parentMissionList);
		awaitRows(list, 1);
		SubMissionActivity steps = open(clickRow(games, list, 0));
		ListView stepList = (ListView) steps.findViewById(R.id.subMissionList);
		awaitRows(stepList, 2);

		SubMissionDetailActivity first = open(clickRow(steps, stepList, 0));
		assertEquals("第一步：挑一本绘本", text(first, R.id.top_title));
		assertTrue(finishPage(first, R.id.subMissionDetail_webview).contains("让他自己挑一本最喜欢的绘本"));
		EditText words = (EditText) first.findViewById(R.id.savereplyispic_body);
		words.setText("宝宝挑了小熊的绘本");
		first.findViewById(R.id.layout_send).performClick();
		await("the report sent", () -> "提交成功".equals(toast()));
		assertTrue(!words.isEnabled());

		SubMissionDetailActivity second = open(clickRow(steps, stepList, 1));
		finishPage(second, R.id.subMissionDetail_webview);
		choosePhoto(second);
		((EditText) second.findViewById(R.id.savereplyispic_body)).setText("轮流讲，宝宝讲得很开心");
		second.findViewById(R.id.layout_send).performClick();
		await("the photo report sent", () -> "提交成功".equals(toast()) && !second.findViewById(R.id.savereplyispic_body).isEnabled());
		Map<String, Object> sent;
		synchronized (store) {
			sent = store.find("mission_submits", "sub_mission_id", "2");
		}
		assertEquals("轮流讲，宝宝讲得很开心", sent.get("content"));

		SubMissionDetailActivity again = open(clickRow(steps, stepList, 1));
		await("the report shown", () -> text(again, R.id.savereplyispic_body).equals("我的游戏感受：轮流讲，宝宝讲得很开心"));
		assertTrue(!again.findViewById(R.id.savereplyispic_body).isEnabled());
		again.findViewById(R.id.iv_img).performClick();
		Intent big = awaitStarted(again);
		assertEquals(ImageShower.class.getName(), big.getComponent().getClassName());
		String url = big.getStringExtra("picture_url");
		assertTrue(url, url.endsWith((String) sent.get("pic")));
		assertTrue(get(url) != null);
		open(big);
	}

	/**
	 * J63: a step kept with its top button shows among the kept games; its heart there drops it,
	 * and the row opens the step.
	 */
	@Test
	public void memberKeepsFavouriteGames() throws Exception {
		Store store = store();
		ParentMissionListActivity games = open(tile(login("doudou", "doudou123"), 4));
		ListView list = (ListView) games.findViewById(R.id.parentMissionList);
		awaitRows(list, 3);
		SubMissionActivity steps = open(clickRow(games, list, 2));
		ListView stepList = (ListView) steps.findViewById(R.id.subMissionList);
		awaitRows(stepList, 1);
		SubMissionDetailActivity step = open(clickRow(steps, stepList, 0));
		drainTasks();
		clickHeader(step.findViewById(R.id.top_more));
		drainTasks();
		assertEquals("收藏成功", dialogText());

		clickHeader(games.findViewById(R.id.top_more));
		ParentMissionFavActivity kept = open(awaitStarted(games));
		ListView keptList = (ListView) kept.findViewById(R.id.parentMissionList);
		awaitRows(keptList, 1);
		View row = row(keptList, 0);
		assertEquals("第一步：搭一座高塔", text(row, R.id.tv_parent_mission_fav_title));
		Intent open = clickRow(kept, keptList, 0);
		assertEquals("5", open.getStringExtra("sub_mission_id"));
		row.findViewById(R.id.iv_parent_mission_fav).performClick();
		await("the favourite dropped", () -> !isFavourite(store, "2", "5"));
	}

	/**
	 * The player's next and previous go round the album (after the last track comes the first),
	 * its track-list page plays the track picked there; a banner's single track stays where it
	 * is; the banner tap is recorded.
	 */
	@Test
	public void playerGoesRoundTheAlbumAndKeepsASingleTrack() {
		Store store = store();
		AudioRecommendActivity audio = audioLibrary();
		AudioPlayActivity player = play(audio, 0, 1);
		assertEquals("月亮船", text(player, R.id.txt_activity_play_title));
		player.findViewById(R.id.btn_next).performClick();
		assertEquals("小熊睡觉了", text(player, R.id.txt_activity_play_title));
		player.findViewById(R.id.btn_previous).performClick();
		assertEquals("月亮船", text(player, R.id.txt_activity_play_title));
		ListView onPage = null;
		ViewPager pages = (ViewPager) player.findViewById(R.id.pager);
		for (int c = 0; c < pages.getChildCount(); c++) {
			if (pages.getChildAt(c).findViewById(R.id.layout_list).getVisibility() == View.VISIBLE) {
				onPage = (ListView) pages.getChildAt(c).findViewById(R.id.music_list);
			}
		}
		assertEquals("小熊睡觉了", text(row(onPage, 0), R.id.media_name));
		onPage.performItemClick(row(onPage, 0), 0, 0);
		assertEquals("小熊睡觉了", text(player, R.id.txt_activity_play_title));

		ViewPager banners = (ViewPager) audio.findViewById(R.id.pager_audio_recommend_header);
		await("the banners", () -> banners.getAdapter() != null);
		banners.setCurrentItem(1, false);
		tap(banners);
		AudioPlayActivity single = open(awaitStarted(audio));
		assertEquals("人之初", text(single, R.id.txt_activity_play_title));
		single.findViewById(R.id.btn_next).performClick();
		assertEquals("人之初", text(single, R.id.txt_activity_play_title));
		await("the banner tap recorded", () -> {
			synchronized (store) {
				return store.find("recommend_records", "id", "5") != null;
			}
		});
	}

	/** A step's report needs words: empty words, with or without a photo, send nothing. */
	@Test
	public void gameStepReportNeedsWords() throws Exception {
		Store store = store();
		ParentMissionListActivity games = open(tile(login("doudou", "doudou123"), 4));
		ListView list = (ListView) games.findViewById(R.id.parentMissionList);
		awaitRows(list, 2);
		SubMissionActivity steps = open(clickRow(games, list, 1));
		ListView stepList = (ListView) steps.findViewById(R.id.subMissionList);
		awaitRows(stepList, 1);
		SubMissionDetailActivity step = open(clickRow(steps, stepList, 0));
		finishPage(step, R.id.subMissionDetail_webview);
		((EditText) step.findViewById(R.id.savereplyispic_body)).setText("   ");
		step.findViewById(R.id.layout_send).performClick();
		assertEquals("输入内容不能为空", toast());
		choosePhoto(step);
		ShadowToast.reset();
		step.findViewById(R.id.layout_send).performClick();
		assertEquals("输入内容不能为空", toast());
		assertTrue(step.findViewById(R.id.savereplyispic_body).isEnabled());
		drainTasks();
		synchronized (store) {
			assertEquals(null, store.find("mission_submits", "sub_mission_id", "3"));
		}
	}

	// ---- helpers ----

	/** Opens the T2 tab (专家在线) and taps its tile of the given type (0 会员提问 … 4 亲子游戏). */
	static Intent tile(HomeActivity home, int type) {
		ViewGroup nav = (ViewGroup) home.findViewById(R.id.container_fragment_home_nav);
		nav.getChildAt(2).performClick();
		await("the T2 tiles", () -> home.findViewById(R.id.container_fragment_expert_header_horizontal) != null
				&& ((ViewGroup) home.findViewById(R.id.container_fragment_expert_header_horizontal)).getChildCount() == 5);
		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.container_fragment_expert_header_horizontal);
		tiles.getChildAt(type).performClick();
		return awaitStarted(home);
	}

	/**
	 * The WebView's page as the backend serves it; then the page counts as loaded, as the
	 * WebView would report it.
	 */
	static String finishPage(Activity activity, int webViewId) throws Exception {
		WebView web = (WebView) activity.findViewById(webViewId);
		return finishPage(web);
	}

	static String finishPage(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		byte[] page = get(url);
		assertTrue(url, page != null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return new String(page, "UTF-8");
	}

	/** What the backend serves at url, or null when it has nothing there. */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The rendered data row i of a list (its header rows not counted). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Taps data row i of a list as a user does, and returns the screen it starts. */
	static Intent clickRow(Activity activity, ListView list, int i) {
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), pos, list.getAdapter().getItemId(pos));
		return awaitStarted(activity);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A short tap (finger down and up on the spot). */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The audio library, opened from its T2 tile by the seed's 豆豆爸爸, whom paid() makes a member. */
	static AudioRecommendActivity audioLibrary() {
		ShadowMediaPlayer.setMediaInfoProvider(MemberTest::decode);
		AudioRecommendActivity audio = open(tile(login("doudou", "doudou123"), 1));
		awaitRows((ListView) audio.findViewById(R.id.listview_audio_recommend), 1);
		return audio;
	}

	/**
	 * Opens the album on cover slot (0..2) of the first special and plays its track i. The player
	 * decodes what the backend serves at the track's URL (a WAV file: its length from the header).
	 */
	static AudioPlayActivity play(AudioRecommendActivity audio, int slot, int i) {
		ListView specials = (ListView) audio.findViewById(R.id.listview_audio_recommend);
		int[] covers = { R.id.img_audio_recommend_item_1, R.id.img_audio_recommend_item_2, R.id.img_audio_recommend_item_3 };
		row(specials, 0).findViewById(covers[slot]).performClick();
		MediaBookListActivity tracks = open(awaitStarted(audio));
		ListView trackList = (ListView) tracks.findViewById(R.id.medialist);
		awaitRows(trackList, i + 1);
		return open(clickRow(tracks, trackList, i));
	}

	/**
	 * Takes the assessment on list row i as a user does: the first answer that fits the child,
	 * the expert's word on it, then answer k (button index) of question k, and submit. Returns
	 * the report it opens.
	 */
	static AssessmentReportWebActivity takeAssessment(AssessmentListActivity list, int i, int... answers) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.assessmentlist);
		AssessmentParentAnswerActivity parent = open(clickRow(list, rows, i));
		ListView choices = (ListView) parent.findViewById(R.id.assessmentParentAnswerList);
		WebView intro = (WebView) choices.getAdapter().getView(0, null, choices).findViewById(R.id.webview);
		assertTrue(finishPage(intro).contains("请先选择最符合宝宝情况的一项"));
		awaitRows(choices, 2);
		AssessmentExpertDescActivity expert = open(clickRow(parent, choices, 0));
		assertTrue(finishPage(expert, R.id.assessmentexpertdescribe_webview).contains("您的选择"));
		assertEquals(View.VISIBLE, expert.findViewById(R.id.toAssessment).getVisibility());
		expert.findViewById(R.id.toAssessment).performClick();
		AssessmentQuestionActivity test = open(awaitStarted(expert));
		ViewPager pager = (ViewPager) test.findViewById(R.id.pager_kids_assessment);
		for (int q = 0; q < answers.length; q++) {
			String label = (q + 1) + "/" + answers.length;
			await("question " + label, () -> page(pager, label) != null);
			page(pager, label).findViewById(2000 + answers[q]).performClick();
		}
		await("the submit prompt", () -> prompt("测评结束，如果确认无误，请点击提交") != null);
		prompt("测评结束，如果确认无误，请点击提交").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return open(awaitStarted(test));
	}

	/** The showing alert dialog with that message, or null. */
	static AlertDialog prompt(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Waits until the background tasks started so far (AsyncTask) have finished and reported. */
	static void drainTasks() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		await("the background tasks", () -> done.getCount() == 0);
		idle();
	}

	/** The text of the app's latest message dialog (BaseActivity.showDialog), or null. */
	static String dialogText() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View content = shown.get(i).findViewById(R.id.tv_content);
			if (shown.get(i).isShowing() && content instanceof TextView) {
				return ((TextView) content).getText().toString();
			}
		}
		return null;
	}

	/** The picture button → 从相册选择 → the gallery hands back a photo. */
	static void choosePhoto(Activity screen) throws Exception {
		screen.findViewById(R.id.layout_img).performClick();
		AlertDialog insert = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && "插入图片".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				insert = (AlertDialog) d;
			}
		}
		shadowOf(insert).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
	}

	/** The text of the latest toast (MainApplication.ShowCustomToast), or null. */

	/** A small photo file, as the phone's gallery holds. */
	static File photo() throws Exception {
		File f = new File(MainApplication.context.getExternalCacheDir(), "pictures/game.png");
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff66aa33);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The page of an assessment pager whose label reads label (e.g. "2/3"). */
	static View page(ViewPager pager, String label) {
		for (int c = 0; c < pager.getChildCount(); c++) {
			TextView page = (TextView) pager.getChildAt(c).findViewById(R.id.tv_page);
			if (page != null && label.equals(page.getText().toString())) {
				return pager.getChildAt(c);
			}
		}
		return null;
	}

	/** The track names of a track list. */
	static List<String> names(ListView list) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			ret.add(text(row(list, i), R.id.media_name));
		}
		return ret;
	}

	/** What a media player finds at a data source: a WAV file's length, or nothing (null). */
	static ShadowMediaPlayer.MediaInfo decode(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String src = (String) f.get(source);
			byte[] data = src.startsWith("http") ? get(src) : Files.readAllBytes(Paths.get(src));
			if (data == null || data.length < 44 || !new String(data, 0, 4, "US-ASCII").equals("RIFF")) {
				return null;
			}
			int byteRate = ByteBuffer.wrap(data, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			return new ShadowMediaPlayer.MediaInfo((int) ((data.length - 44) * 1000L / byteRate), 0);
		} catch (Exception e) {
			return null;
		}
	}

	static boolean listened(Store store, String musicId) {
		synchronized (store) {
			for (Map<String, Object> l : store.findAll("music_listens", "uid", "6")) {
				if (musicId.equals(l.get("music_id"))) {
					return true;
				}
			}
			return false;
		}
	}

	static boolean isFavourite(Store store, String fileType, String id) {
		synchronized (store) {
			for (Map<String, Object> f : store.findAll("comm_favorites", "uid", "6")) {
				if (fileType.equals(String.valueOf(f.get("file_type"))) && id.equals(f.get("id"))) {
					return true;
				}
			}
			return false;
		}
	}

	/** Waits for a list to hold at least n rows of data (headers not counted). */
	static void awaitRows(ListView list, int n) {
		await(n + " rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
	}

	static void clickHeader(View v) {
		try {
			Thread.sleep(350); // BaseActivity drops a second click within 300 ms
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
	}
}
