/*
 * Walks the personal-space screens reached from the home screen's 我的 tab, where the logged-in
 * user's own posts appear under a header of profile data and counts. Also covers other users' and
 * an expert's spaces, messages and notices, favourites, daily tasks and the music player. Each
 * test logs in, moves from activity to activity by clicking views and opening the intent
 * awaitStarted() returns, and compares what list headers and rows show with the records in
 * store(). Screens load their data asynchronously, so most checks poll with await(). Header views
 * are read through the list adapter (headerView), rows through HomeTest.row, and camera, gallery
 * and message results are handed back with receiveResult.
 */
package com.yc.children365;

import static com.yc.children365.FindTest.contents;
import static com.yc.children365.FindTest.rows;
import static com.yc.children365.ForumTest.tap;
import static com.yc.children365.HomeTest.awaitRows;
import static com.yc.children365.HomeTest.clickRow;
import static com.yc.children365.HomeTest.fetch;
import static com.yc.children365.HomeTest.last;
import static com.yc.children365.HomeTest.row;
import static com.yc.children365.HomeTest.shown;
import static com.yc.children365.HomeTest.tab;
import static com.yc.children365.KidsTeacherTest.tabContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.more.SystemMessageDetailActivity;
import com.yc.children365.question.fresh.ExpertQuestionRoomActivity;
import com.yc.children365.space.FansActivity;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.MyAttentionsActivity;
import com.yc.children365.space.NotificationActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.space.SendMessageActivity;
import com.yc.children365.space.SpaceBlogNoPicActivity;
import com.yc.children365.space.SpaceNewThingsActivity;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.space.SpaceSoulMusicActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.space.fresh.MsgReplyListActivity;
import com.yc.children365.space.fresh.PaArticleActivity_3_0;
import com.yc.children365.space.fresh.SpaceBlogDetailActivity;
import com.yc.children365.space.fresh.SpaceDayTaskActivity;
import com.yc.children365.space.fresh.SpaceDayTaskSignIn;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceMyInfoActivity;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.topic.TopicDetailWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Inherits login(), open(), awaitStarted(), await(), toast(), text(), idle() and store() from
 * AppTest. In these records the ids 121, 122 and 123 are the users logged in here.
 */
public class SpaceTest extends AppTest {

	/** J64: my space: name, sign and counts in the header, my posts (my private one too); a post opens its detail. */
	@Test
	public void mySpaceShowsHeaderAndPosts() {
		// The account with user id 121 in the store, as the count() checks below show.
		HomeActivity home = login("lanlan", "lanlan123");
		ListView list = mySpace(home);
		// The header is filled when the reply arrives; the coin label getting its prefix is the
		// condition the test waits on before reading the other header fields.
		await("the header", () -> headerText(list, R.id.txt_space_my_headerview_pa_coins).startsWith("Pa币"));
		assertEquals("蓝蓝妈妈", headerText(list, R.id.txt_space_my_headerview_name));
		assertEquals("陪孩子慢慢长大", headerText(list, R.id.txt_space_my_headerview_signature));
		// Fans are attentions whose ta_uid is this user, and follows are attentions whose uid is
		// this user. count() returns the count as a string, so it is compared with the label text
		// exactly.
		assertEquals(count("attentions", "ta_uid", "121"), headerText(list, R.id.txt_space_my_headerview_fans));
		assertEquals(count("attentions", "uid", "121"), headerText(list, R.id.txt_space_my_headerview_attentions));
		// Both a public post and a private memo must appear, because a user's own view of the
		// space lists the private posts too.
		await("my posts", () -> contents(list).contains("蓝蓝今天学会了自己穿鞋，开心！") && contents(list).contains("给自己的备忘：下周三打疫苗。"));
		// The post count is checked only after the posts have arrived, so it matches the blogs
		// records of uid 121.
		assertEquals(count("blogs", "uid", "121"), headerText(list, R.id.txt_space_my_headerview_trends));

		// contents() gives the texts of the rows without the headers, so its index is what
		// clickRow() expects.
		clickRow(list, contents(list).indexOf("蓝蓝今天学会了自己穿鞋，开心！"));
		Intent detail = awaitStarted(home);
		assertEquals(SpaceBlogDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 211 is the id of this post; later tests open the same post by that id.
		assertEquals("211", detail.getStringExtra("tid"));
		// The cards entry in the header opens nothing and only shows a toast.
		headerView(list, R.id.txt_my_space_headerview_my_cards).performClick();
		assertEquals("功能正在实现中哦~敬请期待~", toast());
	}

	/** J65: a text-only post (long press) and a private photo post (camera); each shows in my space at once. */
	@Test
	public void postTextAndPhoto() throws Exception {
		HomeActivity home = login("tiantian", "tiantian123");
		ListView list = mySpace(home);
		// The text post is stored with is_public "0"; the photo post marked private below is
		// stored with "1".
		postText(home, "甜甜今天第一次叫爸爸");
		assertNotNull(last("blogs", "uid", "122", "subject", "甜甜今天第一次叫爸爸", "is_public", "0"));
		// The list is not refreshed by the test; my space reloads by itself after the post screen
		// closes.
		await("my space reloaded", () -> contents(list).contains("甜甜今天第一次叫爸爸"));

		tap(shown(home).findViewById(R.id.top_more));
		// The camera button offers a dialog, and its first item starts the camera for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is told to write to the EXTRA_OUTPUT file. The test writes a real PNG there
		// first, so the app finds a picture when the result comes back.
		writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data Intent, because the picture is in the output file; the send
		// screen starts after it.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		SpaceSendBlogPicActivity send = open(awaitStarted(home));
		// The picture is added asynchronously. The test waits until the delete button exists, the
		// picture container has a child and the screen's private mUploadFiles list, read by
		// reflection, holds exactly one file.
		await("the photo", () -> send.findViewById(R.id.img_space_send_blog_item_delete) != null
				&& ((ViewGroup) send.findViewById(R.id.container_space_bolg_pic)).getChildCount() > 0
				&& field(send, "mUploadFiles", List.class).size() == 1);
		((EditText) send.findViewById(R.id.et_space_blog)).setText("只给自己看的照片");
		// Marks the post private before sending.
		send.findViewById(R.id.tv_permission_private).performClick();
		tap(send.findViewById(R.id.top_more));
		await("the photo post", () -> last("blogs", "uid", "122", "subject", "只给自己看的照片") != null);
		Map<String, Object> post = last("blogs", "uid", "122", "subject", "只给自己看的照片");
		assertEquals("1", String.valueOf(post.get("is_public")));
		// The stored post has one attachment. Its pic_url is a relative name that
		// DHCUtil.getImageUrl turns into a forum image url, and a non-empty fetch shows the upload
		// reached the server.
		assertEquals(1, ((List<?>) post.get("attachment_list")).size());
		String pic = String.valueOf(((Map<?, ?>) ((List<?>) post.get("attachment_list")).get(0)).get("pic_url"));
		assertTrue(fetch(com.yc.children365.utility.DHCUtil.getImageUrl(pic, CommConstant.IMAGE_URL_TYPE_FORUM)).length() > 0);
		await("my space again", () -> contents(list).contains("只给自己看的照片"));
	}

	/** J66: my post's detail: a like, a comment, then deleting it closes the detail and hides it in my space. */
	@Test
	public void postDetailLikeCommentDelete() {
		HomeActivity home = login("tiantian", "tiantian123");
		ListView list = mySpace(home);
		postText(home, "今天带甜甜去看了大熊猫");
		await("the post", () -> contents(list).contains("今天带甜甜去看了大熊猫"));
		// The post's tid is looked up by its subject and turned into text, so it can be compared
		// with intent extras and record fields.
		String tid = String.valueOf(last("blogs", "subject", "今天带甜甜去看了大熊猫").get("tid"));
		clickRow(list, contents(list).indexOf("今天带甜甜去看了大熊猫"));
		SpaceBlogDetailActivity detail = open(awaitStarted(home));
		ListView comments = (ListView) detail.findViewById(R.id.space_list_v1);
		await("the post", () -> headerText(comments, R.id.txt_space_blog_detail_header_content).equals("今天带甜甜去看了大熊猫"));
		// A new post starts with no likes.
		assertEquals("赞 0", headerText(comments, R.id.txt_space_blog_detail_header_good));

		headerView(comments, R.id.but_space_blog_detail_header_good).performClick();
		await("the like", () -> headerText(comments, R.id.txt_space_blog_detail_header_good).equals("赞 1"));
		// A like on a space post is stored in goods with id_type "3", the post's tid and the
		// liker's uid.
		assertNotNull(last("goods", "id_type", "3", "tid", tid, "uid", "122"));
		assertEquals(View.VISIBLE, headerView(comments, R.id.container_space_blog_detail_header_good).getVisibility());
		headerView(comments, R.id.but_space_blog_detail_header_good).performClick();
		// A second like is refused on the phone with a toast, and the count stays at 1.
		assertEquals("您已经赞过了", toast());

		headerView(comments, R.id.but_space_blog_detail_header_comment).performClick();
		// The comment button opens a PopupWindow at the bottom, not a dialog; popup() returns its
		// content view.
		View pop = popup();
		((EditText) pop.findViewById(R.id.et_kidteacher_reply)).setText("下次还去");
		pop.findViewById(R.id.btn_kidteacher_reply).performClick();
		// The comment row shows a name prefix before the text, so only the end of the text is
		// compared; exactly one row must exist.
		await("the comment", () -> rows(comments) == 1 && textOf(row(comments, 0), R.id.txt_space_my_detail_comment_item).endsWith("说：下次还去"));
		assertEquals("评论 1", headerText(comments, R.id.txt_space_blog_detail_header_comment));
		assertNotNull(last("blog_commends", "tid", tid, "uid", "122", "message", "下次还去"));

		View delete = headerView(comments, R.id.but_space_blog_detail_header_delete);
		// The delete button shows on the author's own post; on someone else's post it is
		// INVISIBLE.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting needs the dialog confirmed; once the server answers, the detail screen
		// finishes.
		await("deleted", () -> detail.isFinishing());
		assertNull(last("blogs", "tid", tid));
		// My space keeps a row for the deleted post but hides its root view. indexOfTid() finds
		// that row through its bean's tid, because the row's text can no longer be matched.
		await("hidden in my space", () -> row(list, indexOfTid(list, tid)).findViewById(R.id.container_space_item_blog_root).getVisibility() == View.GONE);
	}

	/** J67: my profile: a new nickname, a wrong phone number refused, a new avatar and background. */
	@Test
	public void editProfileAvatarAndBackground() throws Exception {
		HomeActivity home = login("xingxing", "xingxing123");
		ListView list = mySpace(home);
		headerView(list, R.id.container_space_my_headerview_edit).performClick();
		SpaceMyInfoActivity info = open(awaitStarted(home));
		ViewGroup open = (ViewGroup) info.findViewById(R.id.container_space_my_info_public_info);
		ViewGroup own = (ViewGroup) info.findViewById(R.id.container_space_my_info_private_info);
		// The profile is built once the reply arrives; 8 public rows and 6 private rows mean both
		// parts are there.
		await("my profile", () -> open.getChildCount() == 8 && own.getChildCount() == 6);
		assertEquals("13800000123", textOf(infoRow(own, "手机号码"), R.id.txt_space_my_info_item_right));

		// edit() types into the row's dialog and confirms; the store shows the new nickname for
		// user 123.
		edit(infoRow(open, "昵称"), "星星的妈妈");
		await("the new name", () -> "星星的妈妈".equals(store().user("123").get("usernikename")));
		await("the toast", () -> toast().equals("更新成功"));
		assertEquals("星星的妈妈", text(info, R.id.txt_space_my_info_name));

		// A five-digit number is refused on the phone with a toast, so the stored mobile number is
		// unchanged.
		edit(infoRow(own, "手机号码"), "12345");
		assertEquals("请输入正确的电话格式", toast());
		assertEquals("13800000123", store().user("123").get("mobile"));

		File photo = picture("avatar.png");
		// A file in the app's own files folder, used to check that the avatar upload leaves the
		// app's files alone.
		File kept = new File(info.getFilesDir(), "kept");
		assertTrue(kept.createNewFile());
		// pick() asserts request code 3 for the avatar and 129 for the background below, so the
		// result is delivered to the handler each picture has.
		pick(info, R.id.img_space_my_info_photo, 3, photo);
		await("the avatar", () -> !String.valueOf(store().user("123").get("user_photo")).isEmpty());
		await("the avatar toast", () -> toast().equals("提交成功"));
		// the app's own files stay
		assertTrue(kept.exists());
		// DHCUtil.getPhotoImagePath gives the avatar url of user 123; a non-empty fetch shows the
		// uploaded picture is served.
		assertTrue(fetch(com.yc.children365.utility.DHCUtil.getPhotoImagePath("123")).length() > 0);

		pick(info, R.id.img_space_my_info_bg, 129, photo);
		await("the background", () -> store().user("123").get("space_bg") != null);
		// The background url is serverSpaceBgUrl followed by the stored space_bg name.
		assertTrue(fetch(HttpServerURL.serverSpaceBgUrl + store().user("123").get("space_bg")).length() > 0);
	}

	/** J68: my fans, following one back, and the ones I follow; a row opens that user's space. */
	@Test
	public void fansAndFollowings() {
		HomeActivity home = login("lanlan", "lanlan123");
		ListView list = mySpace(home);
		headerView(list, R.id.container_space_my_headerview_fans).performClick();
		Intent it = awaitStarted(home);
		// The "current" extra picks the tab the fans/follows screen opens on: 0 here for fans, 1
		// in myFollows().
		assertEquals(0, it.getIntExtra("current", -1));
		FansAttentionTabActivity tabs = open(it);
		// The tab content is itself an activity; tabContent() gives its intent and open() starts
		// it.
		FansActivity fans = open(tabContent(tabs, R.id.tabhost_pa_fav_trends_interaction_activity));
		ListView fanList = (ListView) fans.findViewById(R.id.attentionList);
		await("my fans", () -> names(fanList).contains("甜甜爸爸"));
		View fan = row(fanList, names(fanList).indexOf("甜甜爸爸"));
		// The follow button on a fan's row follows them back, which adds an attentions record from
		// 121 to 122.
		fan.findViewById(R.id.attention_attention).performClick();
		await("followed back", () -> last("attentions", "uid", "121", "ta_uid", "122") != null);

		// The right-hand title button switches to the follows tab, whose content activity is then
		// opened from the same tab host.
		tap(tabs.findViewById(R.id.top_title_right));
		MyAttentionsActivity follows = open(tabContent(tabs, R.id.tabhost_pa_fav_trends_interaction_activity));
		ListView followList = (ListView) follows.findViewById(R.id.attentionList);
		await("my follows", () -> names(followList).contains("甜甜爸爸") && names(followList).contains("张医生"));
		row(followList, names(followList).indexOf("甜甜爸爸")).findViewById(R.id.rl_attention).performClick();
		Intent ta = awaitStarted(follows);
		// An ordinary user's row opens SpaceTaActivity_3_0 with their id as ta_uid, while an
		// expert's row opens the expert space below.
		assertEquals(SpaceTaActivity_3_0.class.getName(), ta.getComponent().getClassName());
		assertEquals("122", ta.getStringExtra("ta_uid"));
		row(followList, names(followList).indexOf("张医生")).findViewById(R.id.rl_attention).performClick();
		assertEquals(SpaceExpertsActivity_3_0.class.getName(), awaitStarted(follows).getComponent().getClassName());
	}

	/** J69: another user's space: their header, public info and public posts only; follow and message buttons. */
	@Test
	public void visitAnotherUsersSpace() throws Exception {
		SpaceTaActivity_3_0 ta = lanlanSpace(login("tiantian", "tiantian123"));
		ListView list = (ListView) ta.findViewById(R.id.space_list_v1);
		// The fans label gaining its prefix marks the header as loaded.
		await("the header", () -> headerText(list, R.id.txt_space_ta_headerview_fans).startsWith("粉丝 "));
		assertEquals("蓝蓝妈妈", headerText(list, R.id.txt_space_ta_headerview_name));
		await("the info", () -> ((ViewGroup) headerView(list, R.id.container_space_ta_headview_public_info)).getChildCount() == 8);
		assertTrue(infoValues((ViewGroup) headerView(list, R.id.container_space_ta_headview_public_info)).contains("设计师"));
		await("the posts", () -> contents(list).contains("蓝蓝今天学会了自己穿鞋，开心！"));
		// Someone else's view of the space leaves out the private memo that the owner's view
		// shows.
		assertFalse(contents(list).contains("给自己的备忘：下周三打疫苗。"));
		// the post's two seed pictures show as thumbnails the server has
		View post = row(list, contents(list).indexOf("蓝蓝今天学会了自己穿鞋，开心！"));
		// The first child of the pictures container holds the thumbnails. Each view's tag is the
		// picture's url, which fetch() requests from the server.
		ViewGroup pics = (ViewGroup) ((ViewGroup) post.findViewById(R.id.container_space_item_blog_pics)).getChildAt(0);
		for (int i = 0; i < 2; i++) {
			fetch((String) pics.getChildAt(i).getTag());
		}

		// The info and trends labels work as tabs: info is marked selected, and going back to
		// trends shows the posts again.
		ta.findViewById(R.id.txt_space_ta_headerview_info).performClick();
		assertTrue(ta.findViewById(R.id.txt_space_ta_headerview_info).isSelected());
		ta.findViewById(R.id.txt_space_ta_headerview_trends).performClick();
		await("the posts again", () -> contents(list).contains("蓝蓝今天学会了自己穿鞋，开心！"));

		// The logged-in user already follows this space, so the first click unfollows. The test
		// waits for the record to go and for the fans label to change before clicking again to
		// follow.
		String fansBefore = headerText(list, R.id.txt_space_ta_headerview_fans);
		headerView(list, R.id.but_space_ta_headerview_attention_him).performClick();
		await("unfollowed", () -> last("attentions", "uid", "122", "ta_uid", "121") == null);
		await("one fan fewer", () -> !headerText(list, R.id.txt_space_ta_headerview_fans).equals(fansBefore));
		headerView(list, R.id.but_space_ta_headerview_attention_him).performClick();
		await("followed again", () -> last("attentions", "uid", "122", "ta_uid", "121") != null);

		headerView(list, R.id.but_space_ta_headerview_send_msg).performClick();
		// The message button starts the conversation for a result, passing the space owner's id as
		// ta_uid.
		Intent msg = shadowOf(ta).getNextStartedActivityForResult().intent;
		assertEquals(PrivateDetailActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals("121", msg.getStringExtra("ta_uid"));
	}

	/** J70: an expert's space: what they are good at, follow, and the ask button into their question room. */
	@Test
	public void visitExpertsSpace() {
		HomeActivity home = login("lanlan", "lanlan123");
		MyAttentionsActivity follows = myFollows(home);
		ListView followList = (ListView) follows.findViewById(R.id.attentionList);
		await("my follows", () -> names(followList).contains("张医生"));
		row(followList, names(followList).indexOf("张医生")).findViewById(R.id.rl_attention).performClick();
		SpaceExpertsActivity_3_0 expert = open(awaitStarted(follows));
		ListView list = (ListView) expert.findViewById(R.id.space_experts_list);
		// The education label is the last header field the test waits for before reading the name.
		await("the expert", () -> headerText(list, R.id.txt_space_experts_headerview_education).equals("婴幼儿喂养、睡眠与常见病护理"));
		assertEquals("张医生", headerText(list, R.id.txt_space_experts_headerview_name));
		await("their posts", () -> contents(list).contains("夏天给宝宝洗澡，水温37℃左右最合适，时间不要超过10分钟。"));

		// 121 already follows the expert (id 4), so this click unfollows and the click after the
		// pause follows again.
		headerView(list, R.id.but_space_experts_headerview_attention_him).performClick();
		await("unfollowed", () -> last("attentions", "uid", "121", "ta_uid", "4") == null);
		long shown = System.currentTimeMillis() + 500; // the header takes the reply in, and reloads
		// A fixed pause, not a condition: the second click is held back until the header has taken
		// in the reply.
		await("the header's reload", () -> System.currentTimeMillis() > shown);
		headerView(list, R.id.but_space_experts_headerview_attention_him).performClick();
		await("followed", () -> last("attentions", "uid", "121", "ta_uid", "4") != null);

		// The ask button appears only after the expert's data loads, so the test polls for it to
		// be visible.
		await("the ask button", () -> expert.findViewById(R.id.top_more).getVisibility() == View.VISIBLE);
		tap(expert.findViewById(R.id.top_more));
		Intent ask = awaitStarted(expert);
		assertEquals(ExpertQuestionRoomActivity.class.getName(), ask.getComponent().getClassName());
		// The question room gets the expert's id, the same 4 the attentions records use.
		assertEquals("4", ask.getStringExtra("expert_id"));
	}

	/** J71: a private message from another user's space, then read and answered from 我的消息. */
	@Test
	public void privateMessages() {
		SpaceTaActivity_3_0 ta = lanlanSpace(login("tiantian", "tiantian123"));
		ListView list = (ListView) ta.findViewById(R.id.space_list_v1);
		await("the header", () -> headerText(list, R.id.txt_space_ta_headerview_fans).startsWith("粉丝 "));
		headerView(list, R.id.but_space_ta_headerview_send_msg).performClick();
		// The intent started for a result from the space is opened directly as the conversation.
		PrivateDetailActivity chat = open(shadowOf(ta).getNextStartedActivityForResult().intent);
		send(chat, "周末一起去公园吗？");
		assertNotNull(last("privates", "send_uid", "122", "recv_uid", "121", "content", "周末一起去公园吗？"));
		await("my message shown", () -> chatLines(chat).contains("周末一起去公园吗？"));
		send(chat, "带上滑板车");
		// chatLines() reads the conversation from top to bottom, so equals() also checks the order
		// of the two messages.
		await("both shown in order", () -> chatLines(chat).equals(Arrays.asList("周末一起去公园吗？", "带上滑板车")));

		// Logging in as the recipient in the same test replaces the session, so the inbox below is
		// hers.
		HomeActivity home = login("lanlan", "lanlan123");
		headerView(mySpace(home), R.id.txt_my_space_headerview_my_msgs).performClick();
		MessageRemindActivity msgs = open(awaitStarted(home));
		ListView talks = (ListView) msgs.findViewById(R.id.my_favorite_list_v1);
		// The first conversation row is from the sender; it shows the latest message and the
		// new-message marker.
		await("the conversation", () -> rows(talks) > 0 && textOf(row(talks, 0), R.id.message_private_nikename).equals("甜甜爸爸"));
		assertEquals("带上滑板车", textOf(row(talks, 0), R.id.message_private_content));
		assertEquals(View.VISIBLE, row(talks, 0).findViewById(R.id.iv_newmsg).getVisibility());
		clickRow(talks, 0);
		PrivateDetailActivity reply = open(awaitStarted(msgs));
		await("the message", () -> chatLines(reply).contains("周末一起去公园吗？"));
		send(reply, "好呀，周六上午见");
		await("both messages", () -> chatLines(reply).size() == 3 && chatLines(reply).get(2).equals("好呀，周六上午见"));
		// Opening the conversation marks the first message read, which the store shows as is_read
		// 1.
		assertEquals("1", String.valueOf(last("privates", "content", "周末一起去公园吗？").get("is_read")));
	}

	/** J72: a comment on my post shows under 评论回复 as new, and opens the post; opened, it is no longer new. */
	@Test
	public void repliesToMyPosts() {
		SpaceTaActivity_3_0 ta = lanlanSpace(login("tiantian", "tiantian123"));
		ListView posts = (ListView) ta.findViewById(R.id.space_list_v1);
		await("the posts", () -> contents(posts).contains("蓝蓝今天学会了自己穿鞋，开心！"));
		clickRow(posts, contents(posts).indexOf("蓝蓝今天学会了自己穿鞋，开心！"));
		SpaceBlogDetailActivity detail = open(awaitStarted(ta));
		ListView comments = (ListView) detail.findViewById(R.id.space_list_v1);
		await("the post", () -> headerText(comments, R.id.txt_space_blog_detail_header_name).equals("蓝蓝妈妈"));
		// On someone else's post the delete button is INVISIBLE.
		assertEquals(View.INVISIBLE, headerView(comments, R.id.but_space_blog_detail_header_delete).getVisibility());
		headerView(comments, R.id.but_space_blog_detail_header_comment).performClick();
		((EditText) popup().findViewById(R.id.et_kidteacher_reply)).setText("蓝蓝真棒！");
		// popup() returns the latest popup window, so calling it again finds the same comment box.
		popup().findViewById(R.id.btn_kidteacher_reply).performClick();
		await("the comment", () -> last("blog_commends", "tid", "211", "uid", "122", "message", "蓝蓝真棒！") != null);

		HomeActivity home = login("lanlan", "lanlan123");
		ListView space = mySpace(home);
		// The header's new-message count becomes visible once the unread reply is counted.
		await("the new-message count", () -> headerView(space, R.id.txt_my_space_headerview_msgs_count).getVisibility() == View.VISIBLE);
		headerView(space, R.id.txt_my_space_headerview_my_msgs).performClick();
		MessageRemindActivity msgs = open(awaitStarted(home));
		ListView list = (ListView) msgs.findViewById(R.id.my_favorite_list_v1);
		// The red point on the replies row shows there is a reply to read.
		await("the reply count", () -> headerView(list, R.id.txt_red_point).getVisibility() == View.VISIBLE);
		headerView(list, R.id.container_message_remind_item).performClick();
		MsgReplyListActivity replies = open(awaitStarted(msgs));
		ListView replyList = (ListView) replies.findViewById(R.id.my_favorite_list_v1);
		await("the reply", () -> rows(replyList) > 0);
		View first = row(replyList, 0);
		assertEquals("甜甜爸爸", textOf(first, R.id.message_private_nikename));
		assertEquals("蓝蓝真棒！", textOf(first, R.id.message_private_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_private_content).getVisibility());
		// tv_comment_reply shows the text of the post that was commented on.
		assertEquals("蓝蓝今天学会了自己穿鞋，开心！", textOf(first, R.id.tv_comment_reply));
		clickRow(replyList, 0);
		Intent post = awaitStarted(replies);
		assertEquals(SpaceBlogDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("211", post.getStringExtra("tid"));

		// The messages screen is reopened straight from an Intent, so the counts are loaded again.
		MessageRemindActivity again = open(new Intent(home, MessageRemindActivity.class));
		ListView againList = (ListView) again.findViewById(R.id.my_favorite_list_v1);
		// The check is for something missing, which also holds before loading finishes. So the
		// test waits a fixed 1.5 seconds instead of a condition, then expects the red point GONE.
		long until = System.currentTimeMillis() + 1500;
		await("the counts", () -> System.currentTimeMillis() > until);
		assertEquals(View.GONE, headerView(againList, R.id.txt_red_point).getVisibility());
	}

	/** J73: system notices: the unread count, the list, a notice's page; read, it no longer counts. */
	@Test
	public void systemNotifications() throws Exception {
		HomeActivity home = login("lanlan", "lanlan123");
		headerView(mySpace(home), R.id.txt_my_space_headerview_my_msgs).performClick();
		MessageRemindActivity msgs = open(awaitStarted(home));
		ListView list = (ListView) msgs.findViewById(R.id.my_favorite_list_v1);
		// Counted from the store before the screen is read, so the label can be compared with the
		// exact number.
		int unread = unreadNotices("121");
		assertTrue(unread > 0);
		// The second red point shows the unread notice count as plain digits.
		await("the notice count", () -> headerText(list, R.id.txt_red_point_second).equals(String.valueOf(unread)));
		headerView(list, R.id.container_message_remind_item2).performClick();
		NotificationActivity notices = open(awaitStarted(msgs));
		ListView noticeList = (ListView) notices.findViewById(R.id.notificationList);
		// Exactly two notices are listed for this user; the first row is the one opened below.
		await("the notices", () -> rows(noticeList) == 2);
		assertEquals("每日任务上线啦：签到、发表新鲜事、分享文章都能领取金币。", textOf(row(noticeList, 0), R.id.message_system_content));
		clickRow(noticeList, 0);
		Intent it = awaitStarted(notices);
		assertEquals(SystemMessageDetailActivity.class.getName(), it.getComponent().getClassName());
		SystemMessageDetailActivity page = open(it);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The first notice's page carries the user id and notice id 2 in its url.
		assertTrue(url, url.endsWith("/pa_weixin/system_info.php?uid=121&tid=2"));
		assertTrue(fetch(url).contains("每日任务上线啦"));
		// Opening the page records a read for that notice, so one fewer is unread.
		assertEquals(unread - 1, unreadNotices("121"));

		MessageRemindActivity again = open(new Intent(home, MessageRemindActivity.class));
		ListView againList = (ListView) again.findViewById(R.id.my_favorite_list_v1);
		// When no notice is left unread the label is hidden; otherwise it shows the new count.
		await("one notice fewer", () -> unread - 1 == 0 ? headerView(againList, R.id.txt_red_point_second).getVisibility() == View.GONE
				: headerText(againList, R.id.txt_red_point_second).equals(String.valueOf(unread - 1)));
	}

	/** J74: an article and a thread I keep show under 我的收藏, each tab opening its own screen. */
	@Test
	public void myFavourites() {
		HomeActivity home = login("lanlan", "lanlan123");
		// The first article from the topics list; its tid is read from the intent that opened it.
		TopicDetailWebActivity article = TopicTest.openArticle(home, 0);
		String tid = article.getIntent().getStringExtra("tid");
		TopicTest.pageLoaded(article);
		await("the article", () -> text(article, R.id.tv_act_topic_detail_good).length() > 0);
		// The favourite button only works once the page and its counts have loaded, which the two
		// waits before it ensure.
		article.findViewById(R.id.but_act_topic_detail_fav).performClick();
		await("kept", () -> last("topic_favorites", "tid", tid, "uid", "121") != null);
		// Thread 2 in the first group of the forum list, opened through the ForumTest helpers,
		// then kept with its save button.
		ForumPostActivity thread = ForumTest.openThread(ForumTest.openPa(ForumTest.openPaList(home), 0), "2");
		thread.findViewById(R.id.save).performClick();
		await("thread kept", () -> last("thread_favorites", "tid", "2", "uid", "121") != null);

		headerView(mySpace(home), R.id.txt_my_space_headerview_my_collections).performClick();
		PaArticleActivity_3_0 favs = open(awaitStarted(home));
		ListView list = (ListView) favs.findViewById(R.id.my_favorite_list_v1);
		// The expected title comes from the topics record of the same tid.
		String title = String.valueOf(store().find("topics", "tid", tid).get("subject"));
		await("my articles", () -> rows(list) > 0 && textOf(row(list, 0), R.id.article_favorites_subject).equals(title));
		clickRow(list, 0);
		Intent open = awaitStarted(favs);
		assertEquals(TopicDetailWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getStringExtra("tid"));

		// The right-hand header label switches the same list from articles to threads.
		headerView(list, R.id.txt_space_ta_header_right).performClick();
		await("my threads", () -> rows(list) > 0 && "分享一个哄睡小妙招".equals(textOf(row(list, 0), R.id.space_Favorites_Subject)));
		clickRow(list, 0);
		Intent post = awaitStarted(favs);
		assertEquals(ForumPostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra("tid"));
	}

	/** J75: daily tasks: sign in on the sign-in page, then claim its coins; the rows lead to their screens. */
	@Test
	public void dailyTasksSignInAndCoins() throws Exception {
		HomeActivity home = login("xingxing", "xingxing123");
		ListView space = mySpace(home);
		headerView(space, R.id.but_space_my_headerview_daily_mission).performClick();
		SpaceDayTaskActivity tasks = open(awaitStarted(home));
		ListView list = (ListView) tasks.findViewById(R.id.listview);
		// Four task rows are listed. Before signing in, the first row's claim button is GONE.
		await("the tasks", () -> rows(list) == 4);
		assertEquals("每日签到", textOf(row(list, 0), R.id.text_first));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_item_right_getcoin).getVisibility());

		clickRow(list, 0);
		Intent it = awaitStarted(tasks);
		assertEquals(SpaceDayTaskSignIn.class.getName(), it.getComponent().getClassName());
		SpaceDayTaskSignIn signIn = open(it);
		String url = shadowOf((WebView) signIn.findViewById(R.id.webview)).getLastLoadedUrl();
		// The sign-in page is static HTML loaded into the WebView. The test fetches it, takes the
		// first href, turns &amp; into & as in an HTML attribute, and resolves the link against
		// the page's url.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
		assertTrue(link.find());
		// Fetching that link does the sign-in; the reply page says the day is signed.
		assertTrue(fetch(new java.net.URL(new java.net.URL(url), link.group(1).replace("&amp;", "&")).toString()).contains("今天已签到"));

		// Going back to the task list makes it reload, and the claim button on the sign-in row
		// becomes visible.
		ForumTest.backTo(tasks);
		await("signed in", () -> rows(list) == 4 && row(list, 0).findViewById(R.id.btn_item_right_getcoin).getVisibility() == View.VISIBLE);
		row(list, 0).findViewById(R.id.btn_item_right_getcoin).performClick();
		// Claiming records a gold_logs entry with task_type 1 for user 123.
		await("the coins", () -> last("gold_logs", "uid", "123", "task_type", "1") != null);
		await("the toast", () -> toast().equals("领取成功"));

		clickRow(list, 1);
		assertEquals(SpaceNewThingsActivity.class.getName(), awaitStarted(tasks).getComponent().getClassName());
		clickRow(list, 2);
		// The share-article row opens nothing and only shows a toast.
		assertEquals("请到精选文章分享文章~o(∩_∩)o", toast());

		// A new login reloads my space, whose coin label then ends with the new gold count.
		ListView again = mySpace(login("xingxing", "xingxing123"));
		await("my gold", () -> headerText(again, R.id.txt_space_my_headerview_pa_coins).endsWith("金币 2"));
	}

	/** J76: soul music: the playlist loads and its first track plays; another track picked plays too. */
	@Test
	public void soulMusic() {
		// ShadowMediaPlayer needs media info for each data source it plays; MemberTest::decode
		// supplies it from the track data.
		ShadowMediaPlayer.setMediaInfoProvider(MemberTest::decode);
		HomeActivity home = login("lanlan", "lanlan123");
		headerView(mySpace(home), R.id.but_space_my_headerview_soul_massage).performClick();
		SpaceSoulMusicActivity music = open(awaitStarted(home));
		// This dialog does not always show; when it does, it is confirmed so playback can start.
		AlertDialog wifi = HomeTest.dialogWithTitle("温馨提示");
		if (wifi != null) {
			wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		await("the first track", () -> text(music, R.id.tv_music_desc).equals("轻柔的钢琴，陪你开始新的一天。"));
		await("it plays", () -> last("soul_listens", "uid", "121", "music_id", "1") != null);
		// The screen's player is read by reflection, because playing() is not shown on the screen.
		com.yc.children365.kids.update.Player player = field(music, "player", com.yc.children365.kids.update.Player.class);
		await("playing", () -> player.playing());

		// The top-right button opens the playlist panel over the player.
		HomeTest.action(music.findViewById(R.id.top_more));
		assertEquals(View.VISIBLE, music.findViewById(R.id.rl_soullist).getVisibility());
		ListView list = (ListView) music.findViewById(R.id.soullist);
		assertEquals("午后小憩", textOf(list.getAdapter().getView(1, null, list), R.id.tv_soul_name));
		// Picking the second row (position 1) loads that track's description and records a listen
		// for music_id 2.
		list.performItemClick(null, 1, 1);
		await("the second track", () -> text(music, R.id.tv_music_desc).equals("放慢脚步，给自己十分钟。"));
		await("it plays too", () -> last("soul_listens", "uid", "121", "music_id", "2") != null);
	}

	// ---- rules and error paths ----

	/** An empty post and an empty comment are refused before anything is sent. */
	@Test
	public void emptyPostAndCommentRefused() {
		HomeActivity home = login("tiantian", "tiantian123");
		mySpace(home);
		shown(home).findViewById(R.id.top_more).performLongClick();
		SpaceBlogNoPicActivity text = open(awaitStarted(home));
		((EditText) text.findViewById(R.id.et_space_blog)).setText("   ");
		// The number of posts before the attempt, compared at the end to show nothing was stored.
		int before = store().list("blogs").size();
		tap(text.findViewById(R.id.top_more));
		assertEquals("输入内容不能为空", toast());
		assertFalse(text.isFinishing());

		// The detail is opened straight with tid 211, which is another user's post.
		SpaceBlogDetailActivity detail = open(new Intent(home, SpaceBlogDetailActivity.class).putExtra("tid", "211"));
		ListView comments = (ListView) detail.findViewById(R.id.space_list_v1);
		await("the post", () -> headerText(comments, R.id.txt_space_blog_detail_header_name).equals("蓝蓝妈妈"));
		int commentsBefore = store().findAll("blog_commends", "tid", "211").size();
		headerView(comments, R.id.but_space_blog_detail_header_comment).performClick();
		// Sending with the box left empty is refused with a toast.
		popup().findViewById(R.id.btn_kidteacher_reply).performClick();
		assertEquals("回复内容不能为空", toast());
		assertEquals(before, store().list("blogs").size());
		assertEquals(commentsBefore, store().findAll("blog_commends", "tid", "211").size());
	}

	/** A post only its author may see is neither in others' view of the space nor openable by them. */
	@Test
	public void privatePostStaysPrivate() {
		// tid 212 opened by a user who is not its author.
		SpaceBlogDetailActivity detail = open(new Intent(login("tiantian", "tiantian123"), SpaceBlogDetailActivity.class).putExtra("tid", "212"));
		ListView comments = (ListView) detail.findViewById(R.id.space_list_v1);
		// The expected result is an empty screen, which also holds before loading. So the test
		// waits a fixed 1.5 seconds and then checks that the content is empty and the delete
		// button hidden.
		long until = System.currentTimeMillis() + 1500;
		await("the answer", () -> System.currentTimeMillis() > until);
		assertEquals("", headerText(comments, R.id.txt_space_blog_detail_header_content));
		assertEquals(View.INVISIBLE, headerView(comments, R.id.but_space_blog_detail_header_delete).getVisibility());
	}

	// ---- helpers ----

	/** Home's 我的 tab; its list of my posts. */
	static ListView mySpace(HomeActivity home) {
		// Tab 4 is 我的; idle() lets its content attach before shown() looks up the list.
		tab(home, 4).performClick();
		idle();
		return (ListView) shown(home).findViewById(R.id.space_list_v1);
	}

	/** From 我的 (a long press on the camera button), a text-only post sent. */
	static void postText(HomeActivity home, String message) {
		// A long press on the camera button opens the text-only post screen; a normal tap opens
		// the camera dialog.
		shown(home).findViewById(R.id.top_more).performLongClick();
		Intent it = awaitStarted(home);
		assertEquals(SpaceBlogNoPicActivity.class.getName(), it.getComponent().getClassName());
		SpaceBlogNoPicActivity send = open(it);
		((EditText) send.findViewById(R.id.et_space_blog)).setText(message);
		tap(send.findViewById(R.id.top_more));
		// The post screen finishes once the server accepts the post, so finishing marks it as
		// sent.
		await("the post sent", () -> send.isFinishing());
	}

	/** From 我的, the users I follow (关注). */
	static MyAttentionsActivity myFollows(HomeActivity home) {
		headerView(mySpace(home), R.id.container_space_my_headerview_attentions).performClick();
		Intent it = awaitStarted(home);
		// current 1 opens the fans/follows screen on its follows tab.
		assertEquals(1, it.getIntExtra("current", -1));
		return open(tabContent(open(it), R.id.tabhost_pa_fav_trends_interaction_activity));
	}

	/** 蓝蓝妈妈's space, reached from those the user follows. */
	static SpaceTaActivity_3_0 lanlanSpace(HomeActivity home) {
		MyAttentionsActivity follows = myFollows(home);
		ListView list = (ListView) follows.findViewById(R.id.attentionList);
		// Other tests reach this space through the logged-in user's follows, so that user must
		// already follow it.
		await("my follows", () -> names(list).contains("蓝蓝妈妈"));
		row(list, names(list).indexOf("蓝蓝妈妈")).findViewById(R.id.rl_attention).performClick();
		Intent it = awaitStarted(follows);
		assertEquals(SpaceTaActivity_3_0.class.getName(), it.getComponent().getClassName());
		return open(it);
	}

	/** The conversation's 留言 button, the text written and sent, back in the conversation. */
	static void send(PrivateDetailActivity chat, String message) {
		// The 留言 button starts the writing screen for a result.
		tap(chat.findViewById(R.id.top_more));
		Intent it = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(SendMessageActivity.class.getName(), it.getComponent().getClassName());
		SendMessageActivity write = open(it);
		((EditText) write.findViewById(R.id.saveReply_body)).setText(message);
		tap(write.findViewById(R.id.top_more));
		await("sent", () -> write.isFinishing());
		assertEquals("留言成功", toast());
		// Robolectric does not pass results between activities by itself. So the result code and
		// intent the writing screen set are handed to the conversation here, which makes it reload
		// its messages.
		shadowOf(chat).receiveResult(it, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
	}

	/** The messages a conversation shows, top to bottom. */
	static List<String> chatLines(PrivateDetailActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.spaceList);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			View v = row(list, i);
			// Each row has a view for the user's own message and one for the other side's.
			// Whichever own-message view is visible is taken; otherwise the other view is read.
			TextView mine = (TextView) v.findViewById(R.id.privateDetail_private_mine_content);
			ret.add((mine.getVisibility() == View.VISIBLE ? mine : (TextView) v.findViewById(R.id.privateDetail_private_send_content)).getText().toString());
		}
		return ret;
	}

	/** The view of id in a list's header rows. */
	static View headerView(ListView list, int id) {
		// Adapter positions 0 to getHeaderViewsCount()-1 are the header views. Each one is fetched
		// with getView, and the first one holding the id wins.
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View v = list.getAdapter() != null ? list.getAdapter().getView(i, null, list) : null;
			View found = v == null ? null : v.findViewById(id);
			if (found != null) {
				return found;
			}
		}
		// The error names the id by its resource name, so a failure shows which header view is
		// missing.
		throw new AssertionError("no header view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
	}

	static String headerText(ListView list, int id) {
		// Fails with a ClassCastException if the view found is not a TextView.
		return ((TextView) headerView(list, id)).getText().toString();
	}

	static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The names of a fans or follows list, in order. */
	static List<String> names(ListView list) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// Reads each row's nickname, indexed the same way row() and clickRow() are.
			ret.add(textOf(row(list, i), R.id.space_attention_nikename));
		}
		return ret;
	}

	/** The values of a profile's rows. */
	static List<String> infoValues(ViewGroup rows) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each profile row holds its value in the right-hand text.
			ret.add(textOf(rows.getChildAt(i), R.id.txt_space_my_info_item_right));
		}
		return ret;
	}

	/** The profile row of that label. */
	static View infoRow(ViewGroup rows, String label) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The label must match the row's left-hand text exactly; the first match is returned.
			if (textOf(rows.getChildAt(i), R.id.txt_space_my_info_item_left).equals(label)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** A tap on a profile row, the new text typed in its dialog and confirmed. */
	static void edit(View row, String value) {
		// A tap on the row opens a dialog whose content view is an EditText.
		row.findViewById(R.id.container_space_my_info_item).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() lets the confirmed change run before the caller checks the store or a toast.
		idle();
	}

	/** A tap on the avatar or background, 从相册选择, and the gallery hands back the picture. */
	static void pick(Activity screen, int view, int requestCode, File picture) {
		screen.findViewById(view).performClick();
		// The second dialog item, index 1, chooses a picture from the gallery and starts
		// ACTION_PICK for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(requestCode, pick.requestCode);
		// The gallery's answer is a file Uri to the picture, sent back with RESULT_OK.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** The comment box the detail shows at the bottom. */
	static View popup() {
		// The latest popup window of the whole application, so it is the most recently shown one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the comment box", pop);
		return pop.getContentView();
	}

	static File picture(String name) throws Exception {
		// Written to the external cache under pictures/, outside the app's internal files.
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "pictures/" + name);
		writePicture(f);
		return f;
	}

	static void writePicture(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 60 by 40 bitmap filled with one colour and saved as PNG, so the app can decode the
		// file as a real picture.
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff66aa33);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static int indexOfTid(ListView list, String tid) {
		for (int i = 0; i < rows(list); i++) {
			// Adapter positions include the header views, so the count is added. The index
			// returned excludes them, the same index row() takes.
			Object bean = list.getAdapter().getItem(list.getHeaderViewsCount() + i);
			if (tid.equals(((com.yc.children365.common.model.SpaceBlogBean) bean).getTid())) {
				return i;
			}
		}
		// The bean is cast to SpaceBlogBean; a tid not in the list ends in an assertion error.
		throw new AssertionError("no post " + tid);
	}

	static String count(String list, String key, String value) {
		// Reads while holding store()'s monitor, so the list is not read while other code holding
		// that monitor changes it.
		synchronized (store()) {
			return String.valueOf(store().findAll(list, key, value).size());
		}
	}

	static int unreadNotices(String uid) {
		synchronized (store()) {
			int n = 0;
			for (Map<String, Object> notice : store().list("notifications")) {
				// A notice is unread when it belongs to this uid and has no notification_reads
				// record for that uid.
				if (uid.equals(notice.get("uid")) && last("notification_reads", "notification_id", String.valueOf(notice.get("notification_id")), "uid", uid) == null) {
					n++;
				}
			}
			return n;
		}
	}

	static <T> T field(Object screen, String name, Class<T> type) {
		// Reads a private field of the screen through ForumTest's reflection helper.
		return ForumTest.field(screen, name, type);
	}
}
