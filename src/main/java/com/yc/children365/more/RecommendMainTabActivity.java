/*
 * Hosts the recommended-forum and recommended-expert lists as two tabs and submits what the user
 * picked. Tab content runs as embedded activities through a LocalActivityManager; two image
 * buttons switch tabs and slide a cursor image between the halves of the screen. The top action
 * calls compare(), which reads the static lists of both list adapters into JSON arrays, and then
 * RecommendTask sends them. On ret 1 the home screen opens and this activity finishes; otherwise
 * the returned message is shown as a toast.
 */
package com.yc.children365.more;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.Forum;
import com.yc.children365.common.model.Trophy;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*******
 * 推荐主Tab Activity（面版载体Activity）
 *************/
public class RecommendMainTabActivity extends BaseActivity {

	private LocalActivityManager lam;

	private TabHost tabs;

	private ImageView btn_tab_recommend_pa;

	private ImageView btn_tab_recommend_expert;

	private ImageView cursor;

	private int bmpW;

	private ImageView lastView = null;

	private int offset = 0;
	
	/**
	 * Built by compare() and read by RecommendTask, so compare must run first.
	 */
	private  JSONArray pa_list,expert_list;
	
	private Map pa_map,expert_map;
	
	private String user_pass,origin;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示默认标头
		requestWindowFeature(Window.FEATURE_PROGRESS);// 进度条

		setContentView(R.layout.recommend_main_tab);
		initHeaderByInclude(R.string.more_register_recommend_title);
		addAction(this, "actionFinish", R.id.top_more,
				R.drawable.btn_top_send_selector);
		initImageView();
		tabs = (TabHost) findViewById(R.id.tabhost);
		user_pass=PreferenceManager.getDefaultSharedPreferences(this).getString("userpass", "");
		origin="android "+MainApplication.sdk_version_int;
		// Tabs whose content is an Intent need TabHost.setup with an activity manager, and the
		// manager must receive dispatchCreate before it hosts activities.
		lam = new LocalActivityManager(this, false);
		mLocalActivityManager = lam;
		lam.dispatchCreate(icicle);
		tabs.setup(lam);

		TabHost.TabSpec spec;
		Intent indexIntent;

		spec = tabs.newTabSpec("tag1");
		indexIntent = new Intent(getBaseContext(), RecommendForumActivity.class);
		indexIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		spec.setContent(indexIntent);
		spec.setIndicator("tab_pa");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
		indexIntent = new Intent(getBaseContext(), RecommendExpertActivity.class);
		indexIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		spec.setContent(indexIntent);
		spec.setIndicator("tab_city");
		tabs.addTab(spec);


		btn_tab_recommend_pa = (ImageView) findViewById(R.id.btn_tab_recommend_pa);
		btn_tab_recommend_expert = (ImageView) findViewById(R.id.btn_tab_recommend_expert);
		cursor = (ImageView) findViewById(R.id.tab2_bg);

		btn_tab_recommend_pa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts when switching from the other tab, so a second tap on the active tab
				// does not replay the cursor animation.
				if (tabs.getCurrentTab() != 0) {
					setButtonBackGround(v);
					tabs.setCurrentTab(0);
					btn_tab_recommend_pa.setImageResource(R.drawable.pa_daren);
					btn_tab_recommend_expert.setImageResource(R.drawable.comexpert_dare_unsel);
				}
			}
		});

		btn_tab_recommend_expert
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (tabs.getCurrentTab() != 1) {
							
							setButtonBackGround(v);
							tabs.setCurrentTab(1);
							btn_tab_recommend_pa.setImageResource(R.drawable.pa_daren_unsel);
							btn_tab_recommend_expert.setImageResource(R.drawable.comexpert_daren);
						}
					}

				});

		// lastView must start as the forum button, matching the forum tab images set below,
		// because setButtonBackGround picks the animation direction from it.
		lastView = btn_tab_recommend_pa;//初始化时标记默认的是第一个Button
		tabs.setCurrentTab(CommConstant.FORUM_MAIN_TAB_A);
		btn_tab_recommend_pa.setImageResource(R.drawable.pa_daren);
		btn_tab_recommend_expert.setImageResource(R.drawable.comexpert_dare_unsel);
		
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.tab2_bg);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.msg_remind_selected).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in the left half: with a 720-pixel screen and a 100-pixel bitmap,
		// offset is (360 - 100) / 2 = 130.
		offset = (screenW / 2 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset * 1, 0);
		cursor.setImageMatrix(matrix);
	}

	public void actionFinish() {
		// compare fills pa_list and expert_list before the task reads them.
		compare();
		new RecommendTask().execute();
	}

	private void setButtonBackGround(View v) {
		lastView.setImageResource(R.drawable.transparent);
		// One tab width: 130 * 2 + 100 = 360 in the example above, exactly half the screen.
		int one = offset * 2 + bmpW;
		Animation animation = null;
		// Leaving the forum tab slides the cursor right from 0 to one; leaving the expert tab
		// slides it back.
		if (lastView.equals(btn_tab_recommend_pa)) {
			animation = new TranslateAnimation(0, one, 0, 0);
		}
		if (lastView.equals(btn_tab_recommend_expert)) {
			animation = new TranslateAnimation(one, 0, 0, 0);
		}
		
		lastView = (ImageView) v;
		if (animation != null) {
			// fillAfter keeps the cursor at the end position once the animation stops.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press is swallowed, so back does not leave this screen; repeats go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/** 选择推荐内容并且存储在JsonArray中 */
	public void compare() {
		pa_list = new JSONArray();
		expert_list = new JSONArray();
		// The null checks cover the case where a list adapter was never constructed; each joined
		// forum becomes {"fid": id} and each followed expert becomes {"uid": id}.
		if (RecommendForumListAdapter.forumList != null) {
			for (Forum forum : RecommendForumListAdapter.forumList) {
				if (forum.getIs_join() == 1) {
					pa_map = new HashMap();
					pa_map.put("fid", forum.getFid());
					JSONObject obj = new JSONObject(pa_map);
					pa_list.put(obj);

				}
			}
		}
		if (RecommendExpertListAdapter.trophyList != null) {
			for (Trophy trophy : RecommendExpertListAdapter.trophyList) {
				if (trophy.getIsAttention() == 1) {
					expert_map = new HashMap();
					expert_map.put("uid", trophy.getUid());
					JSONObject json = new JSONObject(expert_map);
					expert_list.put(json);
				}
			}
		}

	}
	private class RecommendTask extends UserTask<Void, String, Map<String, Object>> {

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String,Object> ret_map=new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pa_list", pa_list);
				map.put("expert_list", expert_list);
				ret_map = MainApplication.mApi.updateCompleteRecommendInfo(map);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "提交失败！");
			}

			// A cancelled task reports ret -2, overriding whatever the request returned.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			// ret is parsed from its string form, so it may come back as any type whose text is an
			// integer.
			int ret = Integer.valueOf(result.get("ret").toString());
			if (ret == 1) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("username", Session.getUserName());
				map.put("password", user_pass);
				map.put("origin", origin);
				Session.printSession();
				// On success the home screen opens and this activity finishes; any other ret shows
				// the returned msg.
				Intent intent = new Intent(RecommendMainTabActivity.this, HomeActivity.class);
	   			startActivity(intent);
				finish();
			} else {
				MainApplication.ShowCustomToast(result.get("msg").toString());
			}
		}

	}
}
