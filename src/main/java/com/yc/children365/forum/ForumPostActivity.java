/*
 * Shows one forum thread's posts in a paged list, with a filter panel, favouriting, replying and
 * sharing. The first load asks the API for thread info and posts together, stores the thread in
 * forumThread and posts a message to mHandler, so ForumPostMain fills the title and favourite
 * button on the handler's thread. Later loads fetch only posts, using the tid and filter value
 * from getParam. Each loaded batch also goes through toStringArr, which keeps imageUrlArr in step
 * with the list for the image viewer. A filter choice changes where, empties the adapter and
 * reloads; a favourite tap flips favorites_type before ForumPostTask sends it and flips it back on
 * failure.
 */
package com.yc.children365.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ForumPost;
import com.yc.children365.common.model.ForumThread;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.share.OneKeyShareCallback;
import com.yc.children365.common.share.OnekeyShare;
import com.yc.children365.common.share.ShareContentCustomize;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPostActivity extends BaseListTaskActivity {
	/**
	 * Thread id taken from the launching intent; it is sent with every list request, reply and
	 * favourite call, and parsed as an int when sharing.
	 */
	private String tid;
	private TextView forumForumPostTitle;
	private ForumPostListAdapter forumPostListAdapter;
	private TextView top_title;
	private ImageButton top_title_right_filter;
	// 0: all posts, 1: thread starter only, 2: posts with images
	private int where = 0;
	/**
	 * True while the filter panel and its overlay are open; actionFilter and the overlay click
	 * invert it.
	 */
	private boolean filterFlag = false;
	private ImageView meng;
	private LinearLayout forum_totle;
	private Button forum_post_totle,forum_post_host,forum_post_img;
	/**
	 * Selects the combined thread-plus-posts request in getFromApi. It is cleared after the first
	 * successful load and set again when a favourite tap sends the user to log in, so thread info
	 * is fetched anew.
	 */
	private boolean firstFlag = true;
	private ForumThread forumThread = new ForumThread();
	private Handler mHandler;
	private ImageView save;
	/**
	 * 1 when the thread is in the user's favourites, otherwise 0; it is flipped on tap before the
	 * request, so ForumPostTask sends the wanted state.
	 */
	private int favorites_type = 0;
	private String subject = "";
	private SpannableString spannableString;
	private String imageUrl;
	/**
	 * Bracketed thread title plus a newline, built in ForumPostMain; actionShare appends the first
	 * post's text to it.
	 */
	private String shareContent;
	/**
	 * Image URLs of the loaded posts that have an attachment, in list order; imageUrlArr is its
	 * array copy for the pager.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private String[] imageUrlArr;
	private ForumPost forumPost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.forumpost_ativity);
		MainApplication.login_type = 3;
		tid = getIntent().getStringExtra("tid");
		meng = (ImageView) findViewById(R.id.meng);
		// The overlay and the title share one listener, which switches on the view id.
		meng.setOnClickListener(MengOnClickListener);
		forum_totle = (LinearLayout) findViewById(R.id.forum_totle);
		forumForumPostTitle = (TextView) findViewById(R.id.forumForumPostTitle);
		save = (ImageView) findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		initHeaderByInclude(R.string.more_pa_totle_title);
		addAction(this, "actionShare", R.id.top_more,
				R.drawable.btn_top_share_unsel_selector);
		addAction(this, "actionReply", R.id.top_imageButtonRight02,
				R.drawable.btn_top_reply_selector);
		addAction(this, "actionFilter", R.id.top_title_right_filter,
				R.drawable.forum_filter);

		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setOnClickListener(MengOnClickListener);
		top_title_right_filter = (ImageButton) findViewById(R.id.top_title_right_filter);
		forumPost = new ForumPost();
		super.addActionBack();
		initialList();
		// getFromApi dereferences mHandler, so it must be assigned before the first load, which
		// super.onCreate starts.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				ForumPostMain();
			}
		};
		super.onCreate(savedInstanceState);

		checkIfIsFromPush(getIntent());
	}

	protected void initialList() {

		forumPostListAdapter = new ForumPostListAdapter(this);
		baseList = (MyListView) findViewById(R.id.forumPostList);
		baseList.setAdapter(forumPostListAdapter);
		forumPostListAdapter
				.setClickShowImgListener(new ForumPostListAdapter.ClickShowImgListener() {

					@Override
					public void Show(int position) {
						// imageUrlArr holds only the posts with a picture: open at this post's one
						DHCUtil.startImagePagerActivity(ForumPostActivity.this,
								imageUrlArr, imageUrlList.indexOf(DHCUtil.getImageUrl(forumPostListAdapter.getItem(position).getAttachment(), 2)));
					}

				});
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return forumPostListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		params.put("where", where);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params)
			throws Exception {
		List forumPostList = new ArrayList();
		// When the combined request returns nothing, null is returned and firstFlag stays set, so
		// the next load tries the combined request again.
		if (firstFlag) {
			List<Object> retAllList = MainApplication.mApi
					.getForumPostInfoList(params);
			if (retAllList == null || retAllList.size() < 1) {
				return null;
			}
			// Element 0 is the thread object and element 1 is the JSON array of posts.
			JSONObject result1 = (JSONObject) retAllList.get(0);
			forumThread.setValue(DHCUtil.toMap(result1));
			// The thread views are not touched here; ForumPostMain updates them when this message
			// reaches the handler, 100 ms later.
			mHandler.sendEmptyMessageDelayed(0, 100);
			JSONArray resultList = (JSONArray) retAllList.get(1);
			for (int i = 0; i < resultList.length(); i++) {
				ForumPost forumPost = new ForumPost();
				JSONObject result = (JSONObject) resultList.get(i);
				forumPost.setValue(DHCUtil.toMap(result));
				forumPostList.add(forumPost);
			}
			firstFlag = false;
		} else {
			forumPostList = MainApplication.mApi.getForumPostList(params);
		}
		// Image URLs are collected for every batch, whichever request produced it.
		toStringArr(forumPostList);
		return forumPostList;
	}

	/**
	 * Fills the title, with emoticon codes matching the pattern turned into images, and seeds
	 * shareContent from it. The favourite icon is set only for a logged-in user. Its listener
	 * flips favorites_type first, then ForumPostTask sends that new value.
	 */
	private void ForumPostMain() {
		favorites_type = forumThread.getIs_favorites();
		subject = forumThread.getSubject();
		spannableString = com.yc.children365.utility.ExpressionUtil
				.getExpressionString(this, subject, "ef0[0-9][0-9][0-9]ef");
		forumForumPostTitle.setText(spannableString);
		forumForumPostTitle.setVisibility(View.VISIBLE);
		shareContent = "【" + spannableString + "】\n";
		if (Session.isLogined()) {
			if (favorites_type == 1) {
				save.setImageResource(R.drawable.fav_selected1);
			} else {
				save.setImageResource(R.drawable.fav_unselected1);
			}
		}
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Session.isLogined()) {
					DHCUtil.onRotateAnim(save);

					if (favorites_type == 1) {
						favorites_type = 0;
					} else {
						favorites_type = 1;
					}
					new ForumPostTask().execute();
				} else {
					MainApplication.login_type = 3;
					// Forces the next load to fetch thread info again, so the favourite state is
					// read for the user who has just logged in.
					firstFlag = true;
					DHCUtil.toLoginActivity(ForumPostActivity.this, "");
				}

			}
		});

	}

	@Override
	public void actionBack() {
		super.actionBack();

	}

	/**
	 * Applies a choice from the filter panel: the title shows the chosen filter, the panel closes,
	 * and the adapter is emptied and refreshed before doRetrieve, so the list reloads from scratch
	 * with the new where. firstFlag is already false by then, so only posts are fetched.
	 */
	public View.OnClickListener MyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forum_post_totle:
				where = 0;
				top_title.setText("全部");
				break;
			case R.id.forum_post_host:
				where = 1;
				top_title.setText("楼主");
				break;
			case R.id.forum_post_img:
				where = 2;
				top_title.setText("图片");
				break;

			default:
				break;
			}

			filterFlag = false;
			forum_totle.setVisibility(View.GONE);
			meng.setVisibility(View.GONE);
			top_title_right_filter.setImageResource(R.drawable.forum_filter);
			forumPostListAdapter.clearData();// 列表置空后，刷新一下

			forumPostListAdapter.refresh();
			ForumPostActivity.super.doRetrieve();
		}

	};

	/**
	 * Opens the panel when it is closed, otherwise closes it. On opening, the button for the
	 * current where gets white text on the selected background and the other two get black text
	 * with no background. The three buttons are looked up and given MyOnClickListener each time
	 * the panel opens.
	 */
	public void actionFilter() {
		if (!filterFlag) {
			filterFlag = filterFlag ? false : true;
			meng.setVisibility(View.VISIBLE);
			forum_totle.setVisibility(View.VISIBLE);
			forum_post_totle = (Button) findViewById(R.id.forum_post_totle);
			forum_post_host = (Button) findViewById(R.id.forum_post_host);
			forum_post_img = (Button) findViewById(R.id.forum_post_img);
			switch (where) {
			case 0:
				forum_post_totle.setTextColor(Color.WHITE);
				forum_post_totle
						.setBackgroundResource(R.drawable.fliter_cell_select);
				forum_post_host.setBackgroundResource(0);
				forum_post_host.setTextColor(Color.BLACK);
				forum_post_img.setBackgroundResource(0);
				forum_post_img.setTextColor(Color.BLACK);
				break;
			case 1:
				forum_post_host.setTextColor(Color.WHITE);
				forum_post_host
						.setBackgroundResource(R.drawable.fliter_cell_select);
				forum_post_totle.setBackgroundResource(0);
				forum_post_totle.setTextColor(Color.BLACK);
				forum_post_img.setBackgroundResource(0);
				forum_post_img.setTextColor(Color.BLACK);
				break;
			case 2:
				forum_post_img.setTextColor(Color.WHITE);
				forum_post_img
						.setBackgroundResource(R.drawable.fliter_cell_select);
				forum_post_host.setBackgroundResource(0);
				forum_post_host.setTextColor(Color.BLACK);
				forum_post_totle.setBackgroundResource(0);
				forum_post_totle.setTextColor(Color.BLACK);
				break;

			default:
				break;
			}
			forum_post_totle.setOnClickListener(MyOnClickListener);
			forum_post_host.setOnClickListener(MyOnClickListener);
			forum_post_img.setOnClickListener(MyOnClickListener);
			top_title_right_filter.setImageResource(R.drawable.forum_filter_sel);

		} else {
			forum_totle.setVisibility(View.GONE);
			meng.setVisibility(View.GONE);
			top_title_right_filter.setImageResource(R.drawable.forum_filter);
			filterFlag = filterFlag ? false : true;
		}
	}

	/**
	 * A title tap toggles the panel like the filter button. An overlay tap closes the panel and
	 * inverts filterFlag, as the closing branch of actionFilter does.
	 */
	public View.OnClickListener MengOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_title:

				actionFilter();

				break;
			case R.id.meng:
				meng.setVisibility(View.GONE);
				forum_totle.setVisibility(View.GONE);
				top_title_right_filter
						.setImageResource(R.drawable.forum_filter);
				filterFlag = filterFlag ? false : true;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Replying needs a login; without one the login screen opens and no reply screen is started.
	 */
	public void actionReply() {
		if (Session.isLogined()) {
			Intent it = new Intent(this, ForumSaveReplyIsPic.class);
			it.putExtra("tid", this.tid);
			startActivity(it);
		} else {
			DHCUtil.toLoginActivity(this, "");
		}
	}

	/**
	 * Builds the share dialog from the thread title and the first loaded post, and stores each
	 * value in MainApplication.copyData as well. tid must be a decimal integer for parseInt. The
	 * title link uses tid, while the link and site link use the first post's share id.
	 */
	public void actionShare() {
		MainApplication.copyData = new HashMap<String, Object>();
		MainApplication.share_id_type = 2;
		MainApplication.share_id = Integer.parseInt(tid);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getApplicationContext()
				.getString(R.string.app_name));
		oks.setTitle("辣妈Pa");
		MainApplication.copyData.put("title", "辣妈Pa");
		String str = "";
		// If emoticon processing throws, the trace is printed and the custom title stays empty.
		try {
			str = com.yc.children365.utility.ExpressionUtil
					.dealExpressionShare(ForumPostActivity.this, subject,
							"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MainApplication.copyData.put("CustomizeTitle", str);
		oks.setTitleUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + tid);
		MainApplication.copyData.put("titleUrl", CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + tid);

		String temp = "";
		ForumPost item = forumPostListAdapter.getItem(0);
		// With no loaded post the method returns before the dialog is shown, and copyData then
		// holds only the title entries.
		if (item == null) {
			return;
		}
		if(item != null){
			temp = item.getMessage();
			if(temp == null){
				temp = "";
			}
		}
		// Example: a 250-character message contributes only its first 100 characters.
		if (temp.length() > 100) {
			temp = temp.substring(0, 100);
		}
		String shareContentStr = shareContent + temp;
		try {
			shareContentStr = com.yc.children365.utility.ExpressionUtil
					.dealExpressionShare(ForumPostActivity.this,
							shareContentStr, "ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
		}
		oks.setText(shareContentStr);
		MainApplication.copyData.put("text", shareContentStr);

		// An attachment of "false" marks a post without a picture; a fixed default image is shared
		// in that case.
		if (item.getAttachment() != null
				&& !item.getAttachment().equals("false")) {

			imageUrl = DHCUtil.getImageUrl(item.getAttachment(),2);
		} else {
			imageUrl = "http://www.app.example/m/pa_post_defult.png";
		}
		oks.setImageUrl(imageUrl);
		MainApplication.copyData.put("imageUrl", imageUrl);

		oks.setUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + item.getShare_id());
		MainApplication.copyData.put("url", CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + item.getShare_id());
		oks.setSite(getApplicationContext().getString(R.string.app_name));
		MainApplication.copyData.put("site", getApplicationContext().getString(
				R.string.app_name));
		oks.setSiteUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + item.getShare_id());
		MainApplication.copyData.put("siteUrl",
				CommConstant.SERVICE_HOST_IP_BBS
						+ "/pa_weixin/pa_content.php?tid="
						+ item.getShare_id());
		oks.setCallback(new OneKeyShareCallback(this));
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());

		oks.show(getApplicationContext());
	}

	/**
	 * When the base class marks the list for clearing on a fresh load, earlier URLs are dropped;
	 * otherwise this batch's URLs are appended after those of the earlier pages. The array is
	 * rebuilt whole each time, so the pager always sees the full list.
	 */
	public void toStringArr(List forumPostList) {
		if (needClearList) {
			imageUrlList.clear();

		}
		for (Object object : forumPostList) {
			ForumPost forumPost = (ForumPost) object;
			String attachment = forumPost.getAttachment();
			// Only posts whose attachment is not "false" add a URL, using size variant 2, the same
			// one the picture tap looks up.
			if (!attachment.equals("false")) {
				String picUrl = DHCUtil.getImageUrl(attachment,2);

				imageUrlList.add(picUrl);
			}

		}
		imageUrlArr = new String[imageUrlList.size()];
		for (int i = 0; i < imageUrlList.size(); i++) {

			imageUrlArr[i] = imageUrlList.get(i);

		}

	}

	/**
	 * Sends the current favorites_type for this user and thread, and shows the progress indicator
	 * while the request runs.
	 */
	public class ForumPostTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			onTaskBegin(ForumPostActivity.this,
					getString(R.string.system_task_begin_string));

		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", Session.getUserID());
				map.put("tid", tid);
				map.put("favorites_type", favorites_type);
				ret_map = MainApplication.mApi.saveFavoritesThread(map);
			} catch (Exception e) {
				e.printStackTrace();
				// Failure and cancellation are reported as ret -1 and -2, so onPostExecute takes
				// its failure branch.
				ret_map.put("ret", -1);
				ret_map.put("msg", "发送失败！");
			}
			if (this.isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}

			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			// 结束
			onTaskEnd();
			int ret = DHCUtil.getInt(result.get("ret"));
			// A positive ret means the server accepted the change; the icon then follows
			// favorites_type, and only adding a favourite shows a toast. On failure the icon is
			// left as it was.
			if (ret > 0) {
				if (favorites_type == 1) {
					save.setImageResource(R.drawable.fav_selected1);
					Toast toast = Toast.makeText(ForumPostActivity.this,
							"收藏成功~", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					save.setImageResource(R.drawable.fav_unselected1);
				}
			} else {
				// request failed: undo the optimistic toggle
				if (favorites_type == 1) {
					favorites_type = 0;
				} else {
					favorites_type = 1;
				}
			}

		}
	}

}
