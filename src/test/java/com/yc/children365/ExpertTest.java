/*
 * Drives the home screen's expert tab as a user would and checks what the screens show against the
 * rows the backend store holds. The features covered are the expert home with its ad pager and
 * daily picks, free and booked questions, the waiting queue with speed-up, an expert's room and
 * certification page, follow-ups, rating, the question history and the plaza. The lists here carry
 * header and footer views, so find reads headers through the HeaderViewListAdapter, and rowsOf
 * reads data rows through its wrapped adapter. A row's view is built on demand, so checks do not
 * depend on what has been laid out. Every screen change goes through awaitStarted and open, and
 * asynchronous loads are waited on with await.
 */
package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.kids.FreeUserWebViewActivity;
import com.yc.children365.question.fresh.ExpertAskQuestionActivity;
import com.yc.children365.question.fresh.ExpertAskSuccessedActivity;
import com.yc.children365.question.fresh.ExpertAuthInfoActivity;
import com.yc.children365.question.fresh.ExpertEvaluationQuestion;
import com.yc.children365.question.fresh.ExpertListActivity;
import com.yc.children365.question.fresh.ExpertMyQuestionHistoryActivity;
import com.yc.children365.question.fresh.ExpertQuestionDetailActivity;
import com.yc.children365.question.fresh.ExpertQuestionRoomActivity;
import com.yc.children365.question.fresh.QuestionPlazaActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ExpertTest extends AppTest {

	/** J22: the expert home shows my last question's new answer, the ads and the day's picks; a pick opens its thread. */
	@Test
	public void expertHomeShowsLastAnswerAdsAndRecommendations() {
		// expertTab logs in and opens the expert tab; the list's headers hold the last question,
		// the ad pager and the tiles, and its data rows hold the day's picks.
		HomeActivity home = expertTab("parent", "parent123");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		// The picks and the last question come from separate loads, so each is awaited on its own.
		await("recommendations", () -> rows(list) == 2);
		// The new-reply prefix goes with the visible indicator checked below.
		await("last question", () -> text(find(list, R.id.txt_fragment_expert_header_history_content)).startsWith("新的回复："));
		assertTrue(text(find(list, R.id.txt_fragment_expert_header_history_content)).contains("湿疹护理的关键是保湿"));
		assertEquals(View.VISIBLE, find(list, R.id.img_fragment_expert_header_history_indicator).getVisibility());
		ViewPager pager = (ViewPager) find(list, R.id.pager_fragment_expert_header);
		await("ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		assertEquals("孩子挑食不爱吃蔬菜怎么办？", rowText(list, 0, R.id.txt_item_expert_day_recommend));
		assertEquals("宝宝一岁了，晚上总是醒好几次，怎么办？", rowText(list, 1, R.id.txt_item_expert_day_recommend));

		// clickRow adds the header count, so row 0 is the first pick and not a header.
		clickRow(list, 0);
		Intent next = awaitStarted(home);
		// A pick opens the detail screen with type 1; the history opens it with type 0 and the
		// plaza with type 2.
		assertEquals(1, next.getIntExtra("type", -1));
		ExpertQuestionDetailActivity detail = open(next);
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		// The thread holds the question and one answer, so row 1 is the expert's answer.
		await("thread", () -> rows(thread) == 2);
		assertTrue(rowText(thread, 1, R.id.txt_item_question_detail_content).startsWith("可以把蔬菜做成孩子喜欢的形状"));
		assertEquals("张医生", rowText(thread, 1, R.id.txt_item_question_detail_expert_name));
		// someone else's answered question is read-only
		assertEquals(View.VISIBLE, detail.findViewById(R.id.container_expert_question_detail_closed).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.container_expert_question_detail_reply).getVisibility());

		// the expert's photo in a picked question opens the expert's room, fetched by id
		rowView(thread, 1).findViewById(R.id.img_item_question_detail_expert_photo).performClick();
		// Tapping the photo in the answer row starts the room with the expert_id of that post, 4.
		Intent roomIntent = awaitStarted(detail);
		assertEquals("4", roomIntent.getStringExtra("expert_id"));
		ExpertQuestionRoomActivity room = open(roomIntent);
		ListView rows = (ListView) room.findViewById(R.id.listview_expert_question_room);
		// The room's header fills after its own fetch by id, so the name is awaited before the
		// description is read.
		await("expert", () -> "张医生".equals(text(find(rows, R.id.txt_question_room_header_name))));
		assertEquals("婴幼儿喂养、睡眠与常见病护理", text(find(rows, R.id.txt_question_room_header_desc)));
	}

	/** J22: an ad of type 3 opens the expert list, one of type 4 the recommendation page it names. */
	@Test
	public void adsOpenExpertListOrRecommendationPage() throws Exception {
		// User 5 is used here; the test expects the first ad to be of type 3 and the next of type
		// 4.
		HomeActivity home = expertTab("user", "user123");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		ViewPager pager = (ViewPager) find(list, R.id.pager_fragment_expert_header);
		await("ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);

		// The pager acts on its touch listener, not on performClick, so tap sends a down and an up
		// through it.
		tap(pager);
		Intent experts = awaitStarted(home);
		assertEquals(ExpertListActivity.class.getName(), experts.getComponent().getClassName());
		ExpertListActivity ordinary = open(experts);
		assertEquals("专家列表", text(ordinary, R.id.top_title));
		assertEquals(View.GONE, ordinary.findViewById(R.id.txt_expert_list_tip).getVisibility());

		// Moving one page on makes the type 4 ad current before the second tap.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		tap(pager);
		Intent web = awaitStarted(home);
		assertEquals(FreeUserWebViewActivity.class.getName(), web.getComponent().getClassName());
		FreeUserWebViewActivity page = open(web);
		// The WebView's last loaded URL carries the logged-in uid and the ad's type_id.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/yicheng_web/expert_recomm?uid=5&type_id=1"));
		// get fetches that URL from the backend over HTTP to check the page it serves.
		assertTrue(get(url).contains("秋季腹泻高发"));
	}

	/** J22: the two ads turn by themselves, and both pages on screen while one scrolls in show their ad. */
	@Test
	public void turningAdsKeepAPictureOnScreen() {
		HomeActivity home = expertTab("user", "user123");
		ViewPager pager = (ViewPager) find((ListView) home.findViewById(R.id.listview_fragment_expert), R.id.pager_fragment_expert_header);
		// More than two pages means the adapter repeats the two ads to make an endless row.
		await("ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
		// frame measures and lays out the whole window, so the pager's children get real left and
		// right bounds.
		View root = home.getWindow().getDecorView();
		for (int frame = 0; frame < 30; frame++) { // the first scroll, to the middle of the endless row
			frame(root, pager);
		}
		// After the first scroll settles, the offset must be exactly the current page times the
		// width.
		int first = pager.getCurrentItem();
		assertEquals(first * pager.getWidth(), pager.getScrollX());
		// Up to 200 frames until three more pages have scrolled past; in each frame both edges of
		// the visible window must lie inside some child page, so no gap shows while an ad slides
		// in.
		for (int frame = 0; frame < 200 && pager.getScrollX() < (first + 3) * pager.getWidth(); frame++) { // three turns
			frame(root, pager);
			assertTrue("left edge at frame " + frame, pageAt(pager, pager.getScrollX()));
			assertTrue("right edge at frame " + frame, pageAt(pager, pager.getScrollX() + pager.getWidth() - 1));
		}
		// Ending exactly on a page boundary three pages on shows the loop stopped because of the
		// turns and not the frame limit.
		assertEquals((first + 3) * pager.getWidth(), pager.getScrollX());
	}

	/** One frame as a phone draws it: 100 ms on, the pager's scroll moved, the screen laid out again. */
	private static void frame(View root, ViewPager pager) {
		// Advances the looper clock by 100 ms so the pager's timer fires and its scroller moves
		// on.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// computeScroll applies the scroller's current position; with no drawing pass, nothing
		// else would call it.
		pager.computeScroll();
		// Measures exactly at the window's size, so each layout keeps the same bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/**
	 * True when x, in scroll coordinates, is inside a child's span, left inclusive and right
	 * exclusive; with width 480, x = 480 lies in the page from 480 to 960 and not in the one
	 * ending at 480.
	 */
	private static boolean pageAt(ViewGroup pager, int x) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() <= x && x < page.getRight()) {
				return true;
			}
		}
		return false;
	}

	/** J23: a free question is sent and waits in the queue; my history lists it as waiting. */
	@Test
	public void askFreeQuestionWaitsInQueue() {
		HomeActivity home = expertTab("user", "user123");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		// ask taps the free-question button, picks female, sends with age 2 and opens the queue
		// screen.
		ExpertAskSuccessedActivity queue = ask(home, find(list, R.id.but_fragment_expert_header_ask_free), "宝宝晚上踢被子容易着凉怎么办？");
		// The wait count and hours fill after a fetch; at least 5 ahead and at least one hour is
		// what the seeded queue gives.
		await("queue", () -> Integer.parseInt(text(queue, R.id.txt_expert_ask_successed_wait_count)) >= 5);
		assertTrue(Integer.parseInt(text(queue, R.id.txt_expert_ask_successed_time_hour)) >= 1);
		// The question_id of the queue intent finds the stored row; a free question has expert_id
		// 0 and the chosen sex.
		Map<String, Object> q = question(queue.getIntent().getStringExtra("question_id"));
		assertEquals("5", q.get("uid"));
		assertEquals("0", q.get("expert_id"));
		assertEquals("女", q.get("sex"));

		// The test expects the question just sent at row 0, marked waiting and free.
		ExpertMyQuestionHistoryActivity history = history(home, list);
		ListView rows = (ListView) history.findViewById(R.id.listview_expert_my_question_history);
		assertEquals("宝宝晚上踢被子容易着凉怎么办？", rowText(rows, 0, R.id.txt_item_expert_question_history_content));
		assertEquals("等待回答", rowText(rows, 0, R.id.txt_item_expert_question_history_status));
		assertEquals("免费", rowText(rows, 0, R.id.txt_item_expert_question_history_type));
	}

	/** J24: a member speeds up a queued question: it moves ahead of the others. */
	@Test
	public void memberSpeedsUpQueuedQuestion() {
		// Membership is granted in the store before the login, so the login already sees it.
		makeMember("doudou");
		HomeActivity home = expertTab("doudou", "doudou123");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		ExpertAskSuccessedActivity queue = ask(home, find(list, R.id.but_fragment_expert_header_ask_free), "豆豆不爱刷牙怎么办？");
		// The accelerate control is enabled once the queue has loaded; waiting for both keeps the
		// click from coming too early.
		await("queue", () -> Integer.parseInt(text(queue, R.id.txt_expert_ask_successed_wait_count)) > 0
				&& queue.findViewById(R.id.txt_expert_ask_successed_accelerate).isEnabled());

		queue.findViewById(R.id.txt_expert_ask_successed_accelerate).performClick();
		// On success the control's text changes, the wait count drops to 0, and the store sets
		// is_speed to 1.
		await("sped up", () -> "问题已加速".equals(text(queue, R.id.txt_expert_ask_successed_accelerate)));
		assertEquals("0", text(queue, R.id.txt_expert_ask_successed_wait_count));
		assertEquals(1, question(queue.getIntent().getStringExtra("question_id")).get("is_speed"));

		ListView rows = (ListView) history(home, list).findViewById(R.id.listview_expert_my_question_history);
		assertEquals("豆豆不爱刷牙怎么办？", rowText(rows, 0, R.id.txt_item_expert_question_history_content));
		assertEquals("已加速", rowText(rows, 0, R.id.txt_item_expert_question_history_speed));
	}

	/** J24: speeding up is for members, and only for a wait over 30 minutes. */
	@Test
	public void speedUpNeedsMembershipAndALongWait() {
		// a plain user gets the membership notice
		ExpertAskSuccessedActivity queue = openQueued("user", "user123", "宝宝几个月可以添加辅食？");
		// For a plain user the tap shows an AlertDialog whose message mentions membership.
		queue.findViewById(R.id.txt_expert_ask_successed_accelerate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("开通会员"));

		// a member's question that has waited its time needs no speed-up
		ShadowAlertDialog.reset();
		makeMember("doudou");
		// openQueued opens a seeded waiting question from the history and waits until its queue
		// has loaded.
		ExpertAskSuccessedActivity old = openQueued("doudou", "doudou123", "豆豆晚上磨牙是缺钙吗？");
		old.findViewById(R.id.txt_expert_ask_successed_accelerate).performClick();
		// The expected toast says the wait is under 30 minutes, so no speed-up is made and
		// question 12 keeps is_speed 0.
		await("toast", () -> "等待时间小于30分钟，不需加速".equals(toast()));
		assertEquals(0, question("12").get("is_speed"));
	}

	/** J25: the members' expert list opens an expert's room (profile, rated answers) and certification page. */
	@Test
	public void expertListOpensRoomAndCertification() throws Exception {
		// openRoom goes from the members' tile through the expert list to the first expert's room.
		ExpertQuestionRoomActivity room = openRoom("user", "user123");
		assertEquals("张医生老师的咨询室", text(room, R.id.top_title));
		ListView rows = (ListView) room.findViewById(R.id.listview_expert_question_room);
		assertEquals("张医生", text(find(rows, R.id.txt_question_room_header_name)));
		assertEquals("主治医师", text(find(rows, R.id.txt_question_room_header_title)));
		// The rated answers arrive after the header, so at least 3 rows are awaited.
		await("rated answers", () -> rows(rows) >= 3);
		// Any row may hold the rated answer; a match needs both its comment and the masked label
		// of the person who rated it.
		boolean found = false;
		for (int i = 0; i < rows(rows); i++) {
			found |= "解答很详细，谢谢张医生！".equals(rowText(rows, i, R.id.txt_item_question_room_comment))
					&& "王**长 评价：".equals(rowText(rows, i, R.id.txt_item_question_room_name));
		}
		assertTrue(found);

		// The certification link passes expert_id 4 on to the next screen.
		find(rows, R.id.txt_question_room_header_auth).performClick();
		Intent next = awaitStarted(room);
		assertEquals("4", next.getStringExtra("expert_id"));
		ExpertAuthInfoActivity auth = open(next);
		String url = shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page URL carries the viewer's uid and the expert's id.
		assertTrue(url, url.endsWith("/pa_weixin/q_expert_attestation.php?uid=5&expert_id=4"));
		assertTrue(get(url).contains("上海市儿童医院"));

		// A rated-answer row opens that question's thread.
		clickRow(rows, 0);
		Intent thread = awaitStarted(room);
		assertEquals(ExpertQuestionDetailActivity.class.getName(), thread.getComponent().getClassName());
	}

	/** J26: a member books the expert: the question goes to that expert and its thread opens, waiting. */
	@Test
	public void memberBooksExpert() {
		makeMember("doudou");
		ExpertQuestionRoomActivity room = openRoom("doudou", "doudou123");
		// For a member, the booking control opens the ask screen for expert 4.
		room.findViewById(R.id.txt_expert_question_room_order).performClick();
		Intent next = awaitStarted(room);
		assertEquals("4", next.getStringExtra("expert_id"));
		ExpertAskQuestionActivity ask = open(next);
		// send types the question and age 3 and waits for the next screen; a booked question opens
		// its thread with type 0 instead of the queue.
		Intent sent = send(ask, "豆豆吃饭很慢，一顿要一个小时，怎么引导？", "3");
		assertEquals(ExpertQuestionDetailActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(0, sent.getIntExtra("type", -1));
		Map<String, Object> q = question(sent.getStringExtra("question_id"));
		assertEquals("4", q.get("expert_id"));
		// q_type 1 marks a booked question, stored against the chosen expert.
		assertEquals(1, q.get("q_type"));

		ExpertQuestionDetailActivity detail = open(sent);
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		await("thread", () -> rows(thread) == 1);
		assertEquals("豆豆吃饭很慢，一顿要一个小时，怎么引导？", rowText(thread, 0, R.id.txt_item_question_detail_content));
		// With no answer yet, the thread's footer shows the waiting notice.
		assertEquals(View.VISIBLE, find(thread, R.id.txt_expert_question_detail_footer_waiting).getVisibility());
	}

	/** J26: booking is for members: others get the notice, and the ask screen checks what is typed. */
	@Test
	public void bookingNeedsMembershipAndAValidQuestion() {
		ExpertQuestionRoomActivity room = openRoom("user", "user123");
		room.findViewById(R.id.txt_expert_question_room_order).performClick();
		// A plain user gets the membership dialog, and no screen is started.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("开通会员"));
		assertNull(shadowOf(room).getNextStartedActivity());

		// Opening the ask screen directly skips the room's membership check, so the ask screen's
		// own checks and the server's can be reached.
		Intent intent = new Intent(room, ExpertAskQuestionActivity.class).putExtra("expert_id", "4");
		ExpertAskQuestionActivity ask = open(intent);
		int before = store().list("questions").size();
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_age)).setText("3");
		// Empty content is refused on the phone.
		clickAction(ask.findViewById(R.id.but_header_expert_right));
		assertEquals("请输入您的问题", toast());
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_content)).setText("问题");
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_age)).setText("03");
		// The age check looks at the typed text: 03 is refused where 3 passes.
		clickAction(ask.findViewById(R.id.but_header_expert_right));
		assertEquals("请输合适的年龄", toast());
		// a plain user who opens the ask screen for an expert anyway is refused by the server
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_age)).setText("3");
		clickAction(ask.findViewById(R.id.but_header_expert_right));
		// The server refuses a booked question from a non-member, and the unchanged count shows
		// nothing was stored.
		await("refused", () -> "问题提交失败，请重试".equals(toast()));
		assertEquals(before, store().list("questions").size());
	}

	/** J27: my answered question's thread takes a follow-up, which the reloaded thread shows. */
	@Test
	public void followUpIsAddedToThread() {
		// openFromHistory logs in as user 5 and opens the named question from the history.
		ExpertQuestionDetailActivity detail = openFromHistory("宝宝出牙期发烧需要吃药吗？");
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		await("thread", () -> rows(thread) == 2);
		// The counter of follow-ups left is in a list footer.
		assertEquals("您还有4次可以追问的机会哦！", text(find(thread, R.id.txt_expert_question_detail_evaluation_count)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.container_expert_question_detail_reply).getVisibility());

		((EditText) detail.findViewById(R.id.edit_expert_question_detail_reply)).setText("体温38度，精神还好，需要吃药吗？");
		detail.findViewById(R.id.txt_expert_question_detail_send).performClick();
		// Waits until the reloaded thread shows the follow-up as row 3 with its progress bar gone
		// and the store holds three posts for tid 3, so the send has finished and is not only
		// shown.
		await("reloaded", () -> rows(thread) == 3 && store().findAll("question_posts", "tid", "3").size() == 3
				&& "体温38度，精神还好，需要吃药吗？".equals(rowText(thread, 2, R.id.txt_item_question_detail_content))
				&& rowView(thread, 2).findViewById(R.id.progressbar_item_question_detail).getVisibility() == View.GONE);
		// Sending a follow-up clears the question's is_new flag.
		assertEquals(0, question("3").get("is_new"));
	}

	/** J28: the asker rates the answer; the question is then rated and closed. */
	@Test
	public void rateAnswerClosesQuestion() {
		ExpertQuestionDetailActivity detail = openFromHistory("两岁宝宝每天看多久电视合适？");
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		await("thread", () -> rows(thread) == 2);
		View evaluate = find(thread, R.id.container_expert_question_detail_footer_evaluation);
		assertEquals(View.VISIBLE, evaluate.getVisibility());
		evaluate.performClick();
		// The rating screen is started for a result, so its intent is read from the for-result
		// record.
		Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("4", next.getStringExtra("question_id"));
		assertEquals("4", next.getStringExtra("expert_id"));
		ExpertEvaluationQuestion rate = open(next);
		// Picking img_expert_evaluation_3 is stored as star 4, as the checks below show.
		rate.findViewById(R.id.img_expert_evaluation_3).performClick();
		((EditText) rate.findViewById(R.id.edit_expert_evaluation)).setText("讲得很清楚");
		clickAction(rate.findViewById(R.id.but_header_expert_right));
		// The rating screen finishes itself once the server accepts the rating; state 3 marks the
		// question rated and closed.
		await("rated", () -> rate.isFinishing());
		assertEquals("评价提交成功，感谢您的参与", toast());
		Map<String, Object> q = question("4");
		assertEquals(3, q.get("state"));
		assertEquals(4, q.get("star"));
		assertEquals("讲得很清楚", q.get("comment"));

		// read back: the history says rated, and the thread is closed
		ExpertQuestionDetailActivity again = openFromHistory("两岁宝宝每天看多久电视合适？");
		// Reopened from the history, the thread shows the closed container and no reply box.
		await("closed", () -> again.findViewById(R.id.container_expert_question_detail_closed).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.container_expert_question_detail_reply).getVisibility());
	}

	/** J29: my history shows each question's state; waiting opens the queue, cancelled only a toast. */
	@Test
	public void historyOpensByState() {
		HomeActivity home = expertTab("user", "user123");
		ExpertMyQuestionHistoryActivity history = history(home, (ListView) home.findViewById(R.id.listview_fragment_expert));
		ListView rows = (ListView) history.findViewById(R.id.listview_expert_my_question_history);
		// rowOf finds rows by their content, so these checks do not depend on the order of the
		// history.
		int waiting = rowOf(rows, "宝宝几个月可以添加辅食？");
		assertEquals("等待回答", rowText(rows, waiting, R.id.txt_item_expert_question_history_status));
		assertEquals("未加速", rowText(rows, waiting, R.id.txt_item_expert_question_history_speed));
		assertEquals("未评价", rowText(rows, rowOf(rows, "宝宝出牙期发烧需要吃药吗？"), R.id.txt_item_expert_question_history_status));

		// A waiting question opens the queue screen with its id, 8.
		clickRow(rows, waiting);
		Intent next = awaitStarted(history);
		assertEquals(ExpertAskSuccessedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("question_id"));

		// A cancelled question only shows an error toast and starts nothing.
		clickRow(rows, rowOf(rows, "宝宝打疫苗后发烧正常吗？"));
		assertEquals("获取数据出错", toast());
		assertNull(shadowOf(history).getNextStartedActivity());

		clickRow(rows, rowOf(rows, "宝宝出牙期发烧需要吃药吗？"));
		next = awaitStarted(history);
		assertEquals(ExpertQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
		// An answered question of one's own opens its thread with type 0.
		assertEquals(0, next.getIntExtra("type", -1));
	}

	/** J30: the plaza lists answered questions of everyone; a row opens its thread. */
	@Test
	public void plazaOpensAnsweredQuestion() {
		HomeActivity home = expertTab("teacher", "teacher123");
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		// This header container of the expert tab opens the plaza.
		find(list, R.id.container_fragment_expert_question_history).performClick();
		Intent next = awaitStarted(home);
		QuestionPlazaActivity plaza = open(next);
		ListView rows = (ListView) plaza.findViewById(R.id.listview_question_plaza);
		// At least 4 answered questions from different users are expected.
		await("plaza", () -> rows(rows) >= 4);
		int row = rowOf(rows, "宝宝一岁了，晚上总是醒好几次，怎么办？");
		assertEquals("男", rowText(rows, row, R.id.tv_sex));
		assertEquals("1岁", rowText(rows, row, R.id.tv_age));
		// The waiting question of user 5 has no answer, so it must not appear in the plaza.
		for (int i = 0; i < rows(rows); i++) {
			assertTrue(!"宝宝几个月可以添加辅食？".equals(rowText(rows, i, R.id.tv_content)));
		}

		clickRow(rows, row);
		next = awaitStarted(plaza);
		// type 2 marks a thread opened from the plaza.
		assertEquals(2, next.getIntExtra("type", -1));
		ExpertQuestionDetailActivity detail = open(next);
		ListView thread = (ListView) detail.findViewById(R.id.listview_expert_question_detail);
		await("thread", () -> rows(thread) == 2);
		assertTrue(rowText(thread, 1, R.id.txt_item_question_detail_content).startsWith("一岁左右夜醒很常见"));
	}

	// ---- helpers ----

	/** Logs in and opens the T2 tab (专家在线). */
	private static HomeActivity expertTab(String user, String password) {
		HomeActivity home = login(user, password);
		ViewGroup nav = (ViewGroup) home.findViewById(R.id.container_fragment_home_nav);
		// Child 2 of the nav bar is the expert tab; await then waits for its list to exist.
		nav.getChildAt(2).performClick();
		await("expert tab", () -> home.findViewById(R.id.listview_fragment_expert) != null);
		return home;
	}

	/** Opens the ask screen from the given view, sends a question, and opens the queue screen. */
	private static ExpertAskSuccessedActivity ask(HomeActivity home, View askButton, String question) {
		askButton.performClick();
		Intent next = awaitStarted(home);
		assertEquals(ExpertAskQuestionActivity.class.getName(), next.getComponent().getClassName());
		ExpertAskQuestionActivity ask = open(next);
		// Female is chosen so that the stored question carries that sex.
		ask.findViewById(R.id.txt_expert_ask_question_activity_female).performClick();
		Intent sent = send(ask, question, "2");
		assertEquals(ExpertAskSuccessedActivity.class.getName(), sent.getComponent().getClassName());
		return open(sent);
	}

	/**
	 * Types both fields and sends through clickAction; the ask screen must finish once the
	 * question is sent.
	 */
	private static Intent send(ExpertAskQuestionActivity ask, String question, String age) {
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_content)).setText(question);
		((EditText) ask.findViewById(R.id.edit_expert_ask_question_activity_age)).setText(age);
		clickAction(ask.findViewById(R.id.but_header_expert_right));
		Intent sent = awaitStarted(ask);
		assertTrue(ask.isFinishing());
		return sent;
	}

	private static ExpertMyQuestionHistoryActivity history(HomeActivity home, ListView expertList) {
		find(expertList, R.id.container_fragment_expert_header_history).performClick();
		Intent next = awaitStarted(home);
		ExpertMyQuestionHistoryActivity history = open(next);
		ListView rows = (ListView) history.findViewById(R.id.listview_expert_my_question_history);
		// Waits for at least one row, so callers can look rows up right away.
		await("history", () -> rows(rows) > 0);
		return history;
	}

	/** User 5's question with this text, opened from the history. */
	private static ExpertQuestionDetailActivity openFromHistory(String question) {
		HomeActivity home = expertTab("user", "user123");
		ExpertMyQuestionHistoryActivity history = history(home, (ListView) home.findViewById(R.id.listview_fragment_expert));
		ListView rows = (ListView) history.findViewById(R.id.listview_expert_my_question_history);
		clickRow(rows, rowOf(rows, question));
		// The history starts the detail for a result, so its intent is in the for-result record.
		Intent next = shadowOf(history).getNextStartedActivityForResult().intent;
		return open(next);
	}

	private static ExpertAskSuccessedActivity openQueued(String user, String password, String question) {
		HomeActivity home = expertTab(user, password);
		ExpertMyQuestionHistoryActivity history = history(home, (ListView) home.findViewById(R.id.listview_fragment_expert));
		ListView rows = (ListView) history.findViewById(R.id.listview_expert_my_question_history);
		clickRow(rows, rowOf(rows, question));
		ExpertAskSuccessedActivity queue = open(awaitStarted(history));
		// An enabled accelerate control marks the queue as loaded.
		await("wait", () -> queue.findViewById(R.id.txt_expert_ask_successed_accelerate).isEnabled());
		return queue;
	}

	/** T2 → tile 会员提问 → the expert list → the first expert's room. */
	private static ExpertQuestionRoomActivity openRoom(String user, String password) {
		HomeActivity home = expertTab(user, password);
		ListView list = (ListView) home.findViewById(R.id.listview_fragment_expert);
		// The first tile of the header's horizontal row is the members' question entry.
		ViewGroup tiles = (ViewGroup) find(list, R.id.container_fragment_expert_header_horizontal);
		assertEquals("会员提问", text(tiles.getChildAt(0).findViewById(R.id.txt_item_expert_charge_entity)));
		tiles.getChildAt(0).performClick();
		ExpertListActivity experts = open(awaitStarted(home));
		assertEquals("会员提问", text(experts, R.id.top_title));
		ListView rows = (ListView) experts.findViewById(R.id.listview_expert_list);
		// Exactly one expert is listed for members.
		await("experts", () -> rows(rows) == 1);
		assertEquals("张医生", rowText(rows, 0, R.id.txt_item_expert_name));
		assertEquals("儿科", rowText(rows, 0, R.id.txt_item_expert_department));
		clickRow(rows, 0);
		ExpertQuestionRoomActivity room = open(awaitStarted(experts));
		return room;
	}

	/** A header button (addAction): its clicks within 300 ms of another are dropped. */
	private static void clickAction(View v) {
		try {
			// 350 ms is past the 300 ms in which the header button drops a click, so this click is
			// not dropped after an earlier one.
			Thread.sleep(350);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
		// idle runs the work the click posted, so a phone-side toast can be read right after.
		idle();
	}

	/** A tap (down and up in one place) on a view's touch listener. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events are at (10, 10), with the up 50 ms after the down, so the listener sees a
		// short tap without movement.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
		// The listener comes from the shadow because the pager acts on touch, not on clicks.
		View.OnTouchListener l = shadowOf(v).getOnTouchListener();
		l.onTouch(v, down);
		l.onTouch(v, up);
	}

	/** A view of a list's headers or footers. */
	private static View find(ListView list, int id) {
		// Positions of type ITEM_VIEW_TYPE_HEADER_OR_FOOTER are the headers and footers; each is
		// built with getView and searched, and the first match wins.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItemViewType(i) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				View v = a.getView(i, null, list).findViewById(id);
				if (v != null) {
					return v;
				}
			}
		}
		throw new AssertionError("no view " + list.getResources().getResourceEntryName(id) + " in the list's headers or footers");
	}

	private static ListAdapter rowsOf(ListView list) {
		// The wrapped adapter holds only the data rows, so index 0 is the first row after the
		// headers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView list) {
		// No adapter yet counts as 0 rows, so await can poll before a list is filled.
		return list.getAdapter() == null ? 0 : rowsOf(list).getCount();
	}

	private static View rowView(ListView list, int row) {
		// A fresh view is built on each call, so its text follows the adapter's data and not what
		// is on screen.
		return rowsOf(list).getView(row, null, list);
	}

	private static String rowText(ListView list, int row, int id) {
		return text(rowView(list, row).findViewById(id));
	}

	/** The row whose content shows this question. */
	private static int rowOf(ListView list, String question) {
		for (int i = 0; i < rows(list); i++) {
			View v = rowView(list, i);
			// History rows use one content id and plaza rows another, so both are tried.
			for (int id : new int[] { R.id.txt_item_expert_question_history_content, R.id.tv_content }) {
				if (v.findViewById(id) != null && question.equals(text(v.findViewById(id)))) {
					return i;
				}
			}
		}
		throw new AssertionError("no row " + question);
	}

	/** Clicks a data row as the user's tap does (position counts the list's headers). */
	private static void clickRow(ListView list, int row) {
		// With one header, data row 0 is list position 1.
		int position = row + list.getHeaderViewsCount();
		// performItemClick calls the list's item listener with the position counting headers, as a
		// tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static Map<String, Object> question(String tid) {
		// Questions are looked up by tid; a missing one fails here, naming the id.
		Map<String, Object> q = store().find("questions", "tid", tid);
		assertNotNull("question " + tid, q);
		return q;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole response is read as UTF-8 text, and try-with-resources closes the stream.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
