/*
 * Drives the app's article screens end to end under Robolectric, checking both the views and the
 * rows kept in store() after each step. Most tests log in, open a detail screen with openArticle,
 * and then call pageLoaded themselves, because the WebView never finishes a load on its own here.
 * Only after that do they wait with await for the title and counts, which fill in asynchronously.
 * Several tests rely on seeded rows (articles 101 and 102, users 1, 3, 4 and 6), so changing that
 * data changes what the tests expect.
 */
package com.yc.children365;

import static com.yc.children365.HomeTest.action;
import static com.yc.children365.HomeTest.awaitRows;
import static com.yc.children365.HomeTest.clickRow;
import static com.yc.children365.HomeTest.fetch;
import static com.yc.children365.HomeTest.last;
import static com.yc.children365.HomeTest.row;
import static com.yc.children365.HomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.forum.ForumSaveReplyIsPic;
import com.yc.children365.push.QuestionNaireActivity;
import com.yc.children365.space.SpaceNewThingsActivity;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.topic.TopicCommendActivity;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.topic.TopicForwardActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TopicTest extends AppTest {

	/** J10: the 精选 list opens an article with its page, title, author and counts. */
	@Test
	public void browseAndReadAnArticle() throws Exception {
		HomeActivity home = login("user", "user123");
		TopicDetailWebActivity detail = openArticle(home, 1);
		assertEquals("101", detail.getIntent().getStringExtra("tid"));
		// The served HTML is fetched directly from the URL the WebView was given, because
		// Robolectric's WebView does not render the page; this checks the article body without the
		// view.
		assertTrue(fetch(loadedUrl(detail)).contains("告别时简短而坚定"));
		// Title, author and counts are awaited only after this call fires onPageFinished, which a
		// real WebView would send once the page is in.
		pageLoaded(detail);
		await("the article's title", () -> text(detail, R.id.txt_act_topic_detail_tittle).length() > 0);
		assertEquals("宝宝入园第一周，家长可以做的五件事", text(detail, R.id.txt_act_topic_detail_tittle));
		assertEquals("张医生", text(detail, R.id.txt_act_topic_detail_author));
		// The reply count is compared to the number of topic_commends rows for tid 101 rather than
		// to a fixed number, so adding seed comments keeps this passing.
		assertEquals(String.valueOf(store().findAll("topic_commends", "tid", "101").size()), text(detail, R.id.tv_act_topic_detail_reply));
		// the author is an expert: the photo opens the expert's space
		detail.findViewById(R.id.img_act_topic_detail_photo).performClick();
		// getNextStartedActivity returns the intent recorded by the photo click; the expert's uid
		// 4 travels in the ta_uid extra.
		Intent space = shadowOf(detail).getNextStartedActivity();
		assertEquals(SpaceExpertsActivity_3_0.class.getName(), space.getComponent().getClassName());
		assertEquals("4", space.getStringExtra("ta_uid"));
	}

	/** J11: a like counts once; the favourite is kept and shows when the article is opened again. */
	@Test
	public void likeAndFavouriteAnArticle() {
		HomeActivity home = login("doudou", "doudou123");
		TopicDetailWebActivity detail = openArticle(home, 0);
		assertEquals("102", detail.getIntent().getStringExtra("tid"));
		pageLoaded(detail);
		await("the counts", () -> text(detail, R.id.tv_act_topic_detail_good).length() > 0);
		// The count is read from the view, so the check is relative: if it shows 5, the wait below
		// lasts until it shows 6.
		int likes = Integer.parseInt(text(detail, R.id.tv_act_topic_detail_good));
		detail.findViewById(R.id.but_act_topic_detail_good).performClick();
		await("the like", () -> text(detail, R.id.tv_act_topic_detail_good).equals(String.valueOf(likes + 1)));
		// The like row must exist for this article and user (tid 102, uid 6) once the count has
		// moved.
		assertNotNull(last("goods", "id_type", "3", "tid", "102", "uid", "6"));
		detail.findViewById(R.id.but_act_topic_detail_good).performClick();
		// The second tap is refused with a toast at once, and the next line proves no second goods
		// row was written: the count for uid 6 and tid 102 stays 1.
		assertEquals("您已经赞过,不可以重复点赞", toast());
		assertEquals(1, store().findAll("goods", "uid", "6").stream().filter(g -> "102".equals(g.get("tid"))).count());

		detail.findViewById(R.id.but_act_topic_detail_fav).performClick();
		await("the favourite", () -> detail.findViewById(R.id.but_act_topic_detail_fav).isSelected());
		assertNotNull(last("topic_favorites", "tid", "102", "uid", "6"));

		// A fresh activity is built from the same intent, so the selected buttons and count must
		// come from saved state, not from the first screen's views.
		TopicDetailWebActivity again = open(detail.getIntent());
		pageLoaded(again);
		await("the article again", () -> text(again, R.id.tv_act_topic_detail_good).length() > 0);
		assertTrue(again.findViewById(R.id.but_act_topic_detail_fav).isSelected());
		assertTrue(again.findViewById(R.id.but_act_topic_detail_good).isSelected());
		assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_act_topic_detail_good));
		// and off again
		again.findViewById(R.id.but_act_topic_detail_fav).performClick();
		await("the favourite removed", () -> !again.findViewById(R.id.but_act_topic_detail_fav).isSelected());
		// Tapping the favourite again must delete the row, so last finds nothing.
		assertNull(last("topic_favorites", "tid", "102", "uid", "6"));
	}

	/** J12: the comments of an article, and a new one written on the reply screen. */
	@Test
	public void readAndWriteComments() throws Exception {
		HomeActivity home = login("user", "user123");
		TopicDetailWebActivity detail = openArticle(home, 1);
		pageLoaded(detail);
		await("the counts", () -> text(detail, R.id.tv_act_topic_detail_reply).length() > 0);
		// before is taken from the detail screen; the comment list must then show that many rows
		// and the title "评论(n)" with the same n.
		int before = Integer.parseInt(text(detail, R.id.tv_act_topic_detail_reply));
		detail.findViewById(R.id.rl_act_topic_detail_reply).performClick();
		// The controller is kept so the list screen can be paused and resumed around the reply
		// screen, as on a real back stack; the test expects resume to bring in the new row.
		ActivityController<TopicCommendActivity> comments = openController(awaitStarted(detail));
		ListView list = (ListView) comments.get().findViewById(R.id.topicCommendList);
		awaitRows("the comments", list, before);
		assertEquals("评论(" + before + ")", text(comments.get(), R.id.top_title));
		assertEquals("很实用，谢谢分享！", ((TextView) row(list, 0).findViewById(R.id.topicCommendMessage)).getText().toString());
		assertEquals("乐乐妈妈", ((TextView) row(list, 0).findViewById(R.id.topicCommendname)).getText().toString());

		action(comments.get().findViewById(R.id.top_more));
		Intent write = awaitStarted(comments.get());
		assertEquals(ForumSaveReplyIsPic.class.getName(), write.getComponent().getClassName());
		comments.pause();
		ForumSaveReplyIsPic reply = open(write);
		// The picture preview stays hidden until a photo is picked.
		assertEquals(View.GONE, reply.findViewById(R.id.imgPicture).getVisibility());
		// dictation: the speech service stand-in reports it can't listen
		reply.findViewById(R.id.keyVoice).performClick();
		// The speech service reports it cannot listen, so the toast only appears after idle() runs
		// the queued main-thread work.
		idle();
		assertEquals("语音识别服务不可用", toast());
		((EditText) reply.findViewById(R.id.savereplyispic_body)).setText("我家宝宝第一周也哭了三天");
		action(reply.findViewById(R.id.top_more));
		await("the reply sent", reply::isFinishing);
		assertEquals("回复成功", toast());

		comments.resume();
		awaitRows("the new comment", list, before + 1);
		View mine = row(list, before);
		assertEquals("我家宝宝第一周也哭了三天", ((TextView) mine.findViewById(R.id.topicCommendMessage)).getText().toString());
		// Floor labels are 1-based: with before = 3 the new row sits at index 3 and reads "4楼".
		assertEquals((before + 1) + "楼", ((TextView) mine.findViewById(R.id.topicCommendtxt_position)).getText().toString());
		await("the new count", () -> text(comments.get(), R.id.top_title).equals("评论(" + (before + 1) + ")"));

		// a comment with a photo: kept with its picture, listed after the first
		action(comments.get().findViewById(R.id.top_more));
		comments.pause();
		ForumSaveReplyIsPic photo = open(awaitStarted(comments.get()));
		((EditText) photo.findViewById(R.id.savereplyispic_body)).setText("附一张入园照");
		// A 120 by 90 photo is attached; the stored attachment path is then fetched to check that
		// a picture of those dimensions is served.
		ForumTest.pickPhoto(photo, 120, 90);
		action(photo.findViewById(R.id.top_more));
		await("the photo comment sent", photo::isFinishing);
		assertEquals("回复成功", toast());
		ForumTest.assertPictureServed((String) last("topic_commends", "message", "附一张入园照").get("attachment"), 120, 90);
		comments.resume();
		awaitRows("the photo comment", list, before + 2);
		// Index before + 1 because the photo comment is listed after the text comment sent just
		// before it.
		assertEquals("附一张入园照", ((TextView) row(list, before + 1).findViewById(R.id.topicCommendMessage)).getText().toString());
	}

	/** J13: an article forwarded with a comment, to everyone, stands in the new-things feed. */
	@Test
	public void forwardAnArticle() {
		HomeActivity home = login("teacher", "teacher123");
		TopicDetailWebActivity detail = openArticle(home, 3);
		pageLoaded(detail);
		await("the article", () -> text(detail, R.id.txt_act_topic_detail_tittle).length() > 0);
		String title = text(detail, R.id.txt_act_topic_detail_tittle);
		detail.findViewById(R.id.but_act_topic_detail_forward).performClick();
		TopicForwardActivity forward = open(awaitStarted(detail));
		assertEquals(title, text(forward, R.id.txt_topic_forward_activity_tittle));
		((EditText) forward.findViewById(R.id.edit_topic_forward_activity)).setText("班里的家长都来看看");
		action(forward.findViewById(R.id.top_more));
		await("the forward", forward::isFinishing);
		assertEquals("转发成功", toast());

		// Another user logs in to see the forward, which was sent to everyone; the test requires
		// it to be the first row of that user's feed.
		SpaceNewThingsActivity things = FindTest.openNewThings(login("user", "user123"));
		ListView feed = (ListView) things.findViewById(R.id.spacebloglist);
		awaitRows("the feed", feed, 1);
		View card = row(feed, 0);
		assertEquals("班里的家长都来看看", ((TextView) card.findViewById(R.id.txt_space_item_blog_content)).getText().toString());
		assertEquals("李老师转发了一篇文章", ((TextView) card.findViewById(R.id.txt_space_item_blog_name)).getText().toString());
		// The forward line of the card carries the article title read from the detail screen, not
		// a fixed string.
		assertEquals(title, ((TextView) card.findViewById(R.id.txt_space_item_blog_forward)).getText().toString());
		card.findViewById(R.id.container_space_item_blog_forward).performClick();
		Intent article = shadowOf(things).getNextStartedActivity();
		assertEquals(TopicDetailWebActivity.class.getName(), article.getComponent().getClassName());
		// Tapping the forwarded card must reopen the same article, matched by its tid extra.
		assertEquals(detail.getIntent().getStringExtra("tid"), article.getStringExtra("tid"));
	}

	/** J14: the questionnaire icon of the list opens the form; once answered it is gone. */
	@Test
	public void answerTheQuestionnaire() throws Exception {
		HomeActivity home = login("parent", "parent123");
		HomeTest.tab(home, 1).performClick();
		idle();
		ListView topics = (ListView) shown(home).findViewById(R.id.topicList);
		awaitRows("the articles", topics, 1);
		// The questionnaire icon is awaited rather than asserted, since it appears only after the
		// list rows are already shown.
		await("the questionnaire", () -> row(topics, 0).findViewById(R.id.iv_questionnaire).getVisibility() == View.VISIBLE);
		row(topics, 0).findViewById(R.id.iv_questionnaire).performClick();
		Intent it = awaitStarted(home);
		assertEquals(QuestionNaireActivity.class.getName(), it.getComponent().getClassName());
		QuestionNaireActivity survey = open(it);
		assertEquals("家长满意度调查", text(survey, R.id.top_title));
		String url = shadowOf((WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl();
		String page = fetch(url);
		assertTrue(page.contains("您对幼儿园的整体满意度？"));
		assertTrue(page.contains("action=\"/pa_weixin/survey_save.php\"") && page.contains("name=\"q1\" value=\"满意\""));
		// the form as the page sends it
		String done = fetch(CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/survey_save.php?uid=3&tid=1&q1="
				+ URLEncoder.encode("满意", "UTF-8") + "&q2=" + URLEncoder.encode("多组织亲子活动", "UTF-8"));
		assertTrue(done.contains("提交成功"));
		assertNotNull(last("questionnaire_answers", "type_id", "1", "uid", "3"));

		HomeActivity next = login("parent", "parent123");
		HomeTest.tab(next, 1).performClick();
		idle();
		ListView again = (ListView) shown(next).findViewById(R.id.topicList);
		awaitRows("the articles", again, 1);
		// A fixed wait of 1.5 seconds is used instead of awaiting GONE, because GONE could already
		// hold before the answered check runs and would pass too early.
		long until = System.currentTimeMillis() + 1500;
		await("the questionnaire check", () -> System.currentTimeMillis() > until);
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.iv_questionnaire).getVisibility());
	}

	/** J11: a like given before shows on the button, and a tap doesn't send another. */
	@Test
	public void likeGivenBeforeIsRefusedLocally() {
		TopicDetailWebActivity detail = openArticle(login("parent", "parent123"), 1);
		pageLoaded(detail);
		// The selected button shows that the earlier like is known before the tap.
		await("the counts", () -> detail.findViewById(R.id.but_act_topic_detail_good).isSelected());
		int likes = store().findAll("goods", "tid", "101").size();
		detail.findViewById(R.id.but_act_topic_detail_good).performClick();
		assertEquals("您已经赞过,不可以重复点赞", toast());
		// idle() lets any queued request run, so an unchanged goods count proves the tap sent
		// nothing.
		idle();
		assertEquals(likes, store().findAll("goods", "tid", "101").size());
	}

	/** J12: an empty comment is not sent; J13: a private forward shows to its author only. */
	@Test
	public void emptyCommentAndPrivateForward() {
		TopicDetailWebActivity detail = openArticle(login("leader", "leader123"), 2);
		pageLoaded(detail);
		await("the article", () -> text(detail, R.id.txt_act_topic_detail_tittle).length() > 0);
		String tid = detail.getIntent().getStringExtra("tid");

		detail.findViewById(R.id.but_act_topic_detail_reply).performClick();
		TopicCommendActivity comments = open(awaitStarted(detail));
		action(comments.findViewById(R.id.top_more));
		ForumSaveReplyIsPic reply = open(awaitStarted(comments));
		action(reply.findViewById(R.id.top_more));
		assertEquals("输入内容不能为空", toast());
		// The empty reply keeps its screen open and writes no topic_commends row for this user and
		// article.
		assertTrue(!reply.isFinishing());
		assertNull(last("topic_commends", "tid", tid, "uid", "1"));

		detail.findViewById(R.id.but_act_topic_detail_forward).performClick();
		TopicForwardActivity forward = open(awaitStarted(detail));
		// This marks the forward as private before it is sent.
		forward.findViewById(R.id.txt_topic_forward_activity_private).performClick();
		((EditText) forward.findViewById(R.id.edit_topic_forward_activity)).setText("自己留着看");
		action(forward.findViewById(R.id.top_more));
		await("the forward", forward::isFinishing);
		// String.valueOf lets the check match whether the store returns is_public as a string or a
		// number.
		assertEquals("1", String.valueOf(last("blogs", "uid", "1", "subject", "自己留着看").get("is_public")));

		ListView own = FindTest.feed(FindTest.openNewThings(login("leader", "leader123")));
		awaitRows("the leader's feed", own, 1);
		assertEquals("自己留着看", ((TextView) row(own, 0).findViewById(R.id.txt_space_item_blog_content)).getText().toString());
		ListView others = FindTest.feed(FindTest.openNewThings(login("doudou", "doudou123")));
		awaitRows("another user's feed", others, 1);
		// The private forward must be missing from another user's feed, while the first user's own
		// feed shows it first.
		assertTrue(!FindTest.contents(others).contains("自己留着看"));
	}

	// ---- helpers ----

	/** From home's 精选 tab, opens article row i (row 0 is the banner). */
	static TopicDetailWebActivity openArticle(HomeActivity home, int i) {
		// The articles are on the second tab of the home screen; idle() lets the tab switch settle
		// before the list is looked up.
		HomeTest.tab(home, 1).performClick();
		idle();
		ListView topics = (ListView) shown(home).findViewById(R.id.topicList);
		// Waiting for i + 1 rows makes sure row i exists before it is clicked.
		awaitRows("the articles", topics, i + 1);
		clickRow(topics, i);
		Intent it = awaitStarted(home);
		// The intent is checked to target the detail screen before open builds that activity from
		// it.
		assertEquals(TopicDetailWebActivity.class.getName(), it.getComponent().getClassName());
		return open(it);
	}

	static String loadedUrl(TopicDetailWebActivity detail) {
		// Returns the last URL the detail screen asked its WebView to load, as recorded by
		// Robolectric's shadow.
		return shadowOf((WebView) detail.findViewById(R.id.wv_act_topic_detail)).getLastLoadedUrl();
	}

	/** The WebView reports its page loaded, as it does once the page is in. */
	static void pageLoaded(TopicDetailWebActivity detail) {
		WebView web = (WebView) detail.findViewById(R.id.wv_act_topic_detail);
		// Calls onPageFinished directly on the WebViewClient the screen registered, passing the
		// last loaded URL; this needs the screen to have set a client and started a load first.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}
}
