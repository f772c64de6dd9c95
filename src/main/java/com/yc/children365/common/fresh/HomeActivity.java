package com.yc.children365.common.fresh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.HomeReceiver;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SystemInfo;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.find.fresh.FindFragment;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.KidsParentBabyCheckActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.more.LoginActivity;
import com.yc.children365.push.QuestionNaireActivity;
import com.yc.children365.question.fresh.ExpertFragment;
import com.yc.children365.question.fresh.ExpertQuestionDetailActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.space.fresh.SpaceFragment_3_0;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.topic.TopicFragment;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main tab screen. It hosts the five-tab NavView, reacts to app-wide broadcasts (logout, login
 * invalid, push clicks) and starts the delayed update, notice and new-count checks.
 */
public class HomeActivity extends FragmentActivity {

	private LinearLayout mContainerNav;
	private NavView mNav;
	private XBroadcastReceiver mReceiver;
	private HomeReceiver mHomeReceiver;//注册监控home键，所需要的Receiver

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainApplication.mIsHomeActivityOnCreate = true;
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_home);
		init();
	}

	private Runnable runnable = null;

	private void init() {

		// The receiver is created before buildNav. Building the nav clicks the default tab, and
		// when the user is not logged in that click broadcasts BC_LOGIN_STATUS_INVALID.
		initReceiver();
		buildNav();

		runnable = new Runnable() {
			public void run() {
				showDialog();
			}
		};
		// The update prompt runs after a delay. onDestroy removes this callback so it cannot fire
		// on a destroyed activity.
		mContainerNav.postDelayed(runnable,
				CommConstant.SPLASH_AUTOLOGIN_DELAY_TIME);
		// Indicator indexes follow the tab order in buildNav: 0 is 家园 and 2 is 专家在线. These calls
		// use mNav, so they must stay after buildNav.
		setVisibilityOfIndicator(0, MainApplication.mNewMsgCountWhenLogin > 0);
		setVisibilityOfIndicator(2,
				MainApplication.mNewMsgCountForQuestionWhenLogin > 0);
		getSystemInfo();

		// 清除上次打开APP残留的临时图片
		File file = new File(CommConstant.SYSTEM_TEMP_IMG);
		// Only files directly inside the folder are deleted. listFiles returns null when the path
		// is not a readable directory, and a non-empty subfolder fails to delete without any
		// error.
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}

		initHomeReceiver();

		getNewThingsCount();
	}

	// 注册监控home键，所需要进行的操作
	private void initHomeReceiver() {
		mHomeReceiver = new HomeReceiver();
		final IntentFilter filter = new IntentFilter();
		// The system sends this action when the Home or recent-apps key closes system dialogs,
		// which is how a Home press is noticed.
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeReceiver, filter);
	}

	/**
	 * The update check runs at most once per day and once per process. It runs only when the
	 * version flag is 1, the alert flag is still on and the stored date differs from today. The
	 * flag is cleared and today's date is saved before checking.
	 */
	public void showDialog() {
		String current_date = DHCUtil.getCurrentDate();
		if (MainApplication.system_version_ret == 1
				&& MainApplication.system_version_alert) {
			if (!MainApplication.ver_date_local.equals(current_date)) {
				MainApplication.system_version_alert = false;
				SharedPreferences preference = PreferenceManager
						.getDefaultSharedPreferences(HomeActivity.this);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("update_date", current_date);
				editor.commit();
				DHCUtil.checkUpdate(this, null);
			}
		}
	}

	/**
	 * Each index passed must equal the item's position in the list, because NavView looks items up
	 * by that index. The first tab has no class; NavView picks its fragment by user class.
	 */
	private void buildNav() {
		mContainerNav = (LinearLayout) findViewById(R.id.container_fragment_home_nav);
		mNav = new NavView(getSupportFragmentManager(),
				R.id.container_fragment_home, mContainerNav);
		mNav.add(new NavView.NavItemView(this,
				R.drawable.selector_but_nav_home, "家园", null, 0));
		mNav.add(new NavView.NavItemView(this,
				R.drawable.selector_but_nav_topic, "精选", TopicFragment.class, 1));
		mNav.add(new NavView.NavItemView(this,
				R.drawable.selector_but_nav_expert, "专家在线",
				ExpertFragment.class, 2));
		mNav.add(new NavView.NavItemView(this, R.drawable.selector_but_nav_find,
				"发现", FindFragment.class, 3));
		mNav.add(new NavView.NavItemView(this, R.drawable.selector_but_nav_me,
				"我的", SpaceFragment_3_0.class, 4));
		mNav.build();
	}

	public void setVisibilityOfIndicator(int index, boolean visibility) {
		mNav.setVisibilityOfIndicator(index, visibility);
	}

	private void initReceiver() {
		List<String> actions = new ArrayList<String>();
		actions.add("BC_LOGOUT");
		actions.add("BC_CHANGE_SUCCESS");
		actions.add("BC_CLICK_PUSH_NOTIFICATION");
		actions.add("BC_LOGIN_STATUS_INVALID");
		// Only the four actions listed above are handled; any other action is ignored.
		mReceiver = new XBroadcastReceiver(this, actions) {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (action != null) {
						if (action.equals("BC_CHANGE_SUCCESS")) {
							mNav.showFragment(0);
						} else if (action
								.equals("BC_LOGOUT")) {
							HomeActivity.this.finish();
						} else if (action
								.equals("BC_LOGIN_STATUS_INVALID")) {
							MainApplication.ShowCustomToast("登录状态失效，请重新登录");
							HomeActivity.this.startActivity(new Intent(HomeActivity.this,
									LoginActivity.class));
							HomeActivity.this.finish();
						} else if (action
								.equals("BC_CLICK_PUSH_NOTIFICATION")) {
							// The target screen opens 100 ms later on the UI thread. push_type
							// selects the screen and msg_id the item. A missing push_type counts
							// as 0, and unknown types do nothing.
							mContainerNav.postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent i = new Intent();
									int MsgType = intent.getIntExtra("push_type",
											0);
									String msg_id = intent
											.getStringExtra("msg_id");
									switch (MsgType) {
									case 0:
										i.setClass(context,
												MessageRemindActivity.class);
										i.putExtra("MsgType", MsgType);
										context.startActivity(i);
										break;
									case 1:
										i.setClass(context,
												TopicDetailWebActivity.class);
										i.putExtra("tid", msg_id);
										context.startActivity(i);
										break;
									case 2:
										i.setClass(context, ForumPostActivity.class);
										i.putExtra("tid", msg_id);
										context.startActivity(i);
										break;
									case 3:
										// 私信
										i.setClass(context,
												PrivateDetailActivity.class);
										i.putExtra("ta_uid", "0");
										i.putExtra("plid", msg_id);
										context.startActivity(i);
										break;
									case 5:
										i.putExtra("question_id", msg_id);
										// If a question detail page is already open, it only gets
										// a refresh broadcast carrying question_id, and no second
										// page is opened.
										if (MainApplication.mIsInQuestionDetailPage) {
											// 已在问题详情页时只通知刷新
											i.setAction("BC_REFRESH_QUESTION_DETAIL");
											HomeActivity.this.sendBroadcast(i);
										} else {
											i.setClass(context,
													ExpertQuestionDetailActivity.class);
											i.putExtra("type", 0);
											context.startActivity(i);
										}
										break;
									case 30:
										// From type 30 on, the screen depends on the user class:
										// NavView maps 1 to leader, 2 to teacher and 3 to parent.
										// Other classes get no screen.
										if (Session.getUserClasses() == 3) {
											i.setClass(
													context,
													LeaderInfoBulletinDetailActivity.class);
											i.putExtra("type", 2);
											i.putExtra("tid", msg_id);
											i.putExtra("title", "教学园地");
											context.startActivity(i);
										}
										break;
									case 31:
										// 动态详情
										if (Session.getUserClasses() == 3) {
											i.setClass(
													context,
													LeaderInfoBulletinDetailActivity.class);
											i.putExtra("type", 1);
											i.putExtra("title", "动态详细");
											i.putExtra("tid", msg_id);
											context.startActivity(i);
										}
										break;
									case 32:
										if (Session.getUserClasses() == 3) {
											i.putExtra("send_type", 2);
											i.setClass(context, KidMailActivity.class);
											context.startActivity(i);
										} else if (Session.getUserClasses() == 2) {
											i.setClass(context, KidMailActivity.class);
											i.putExtra("send_type", 2);
											i.putExtra("plid", msg_id);
											i.putExtra("ta_uid", "0");
											context.startActivity(i);
										}
										break;
									case 33:
										if (Session.getUserClasses() == 3) {
											i.putExtra("send_type", 1);
											i.setClass(context, KidMailActivity.class);
											context.startActivity(i);
										} else if (Session.getUserClasses() == 1) {
											i.putExtra("plid", msg_id);
											i.putExtra("send_type", 1);
											i.setClass(context, KidMailActivity.class);
											context.startActivity(i);
										}
										break;
									case 38:
										if (Session.getUserClasses() == 1) {
											i.putExtra("send_type", 3);
											i.putExtra("plid", msg_id);
											i.setClass(context, KidMailActivity.class);
											context.startActivity(i);
										} else if (Session.getUserClasses() == 2) {
											i.putExtra("send_type", 3);
											i.putExtra("plid", msg_id);
											i.setClass(context, KidMailActivity.class);
											context.startActivity(i);
										}
										break;
									case 39:
										// 工作安排
										if (Session.getUserClasses() == 2) {
											i.setClass(
													context,
													LeaderInfoBulletinDetailActivity.class);
											i.putExtra("type", 3);
											i.putExtra("title", "工作安排");
											i.putExtra("tid", msg_id);
											context.startActivity(i);
										}
										break;
									case 40:
										// 问卷调查
										i.setClass(context,
												QuestionNaireActivity.class);
										// msg_id is used as the page URL with the user id appended
										// as a query, e.g. msg_id "/q" and uid 42 give
										// "/q?uid=42".
										i.putExtra("url", msg_id + "?uid="
												+ Session.getUserID());
										i.putExtra("title",
												context.getString(R.string.questionnaire));
										context.startActivity(i);
										break;
									case 41:
										// 检查提醒
										if (Session.getUserClasses() == 3) {
											i.setClass(context,
													KidsParentBabyCheckActivity.class);
											context.startActivity(i);
										}
										break;
									default:
										break;
									}
								}
							}, 100);
						}
					}
				}
			}
		};
	}

	/*********************** life cycle ***********************/

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.isForeground = true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mHomeReceiver != null) {
			unregisterReceiver(mHomeReceiver);
		}
		if (mReceiver != null) {
			mReceiver.unregist();
		}
		mContainerNav.removeCallbacks(runnable);
		MainApplication.mIsHomeActivityOnCreate = false;
		super.onDestroy();
	}

	/*********************** life cycle ***********************/

	private long mLastTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exiting needs two Back presses within 2000 ms. A first press, or one after a longer gap,
		// only shows the hint and restarts the window: presses at t and t+1500 exit, presses at t
		// and t+2500 do not. mLastTime starts at 0, so the very first press never exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - mLastTime > 2000) {
				MainApplication.ShowCustomToast("再按一次返回键退出程序");
				mLastTime = currentTime;
			} else {
				HomeReceiver.HomeEventTask mTask = new HomeReceiver.HomeEventTask();
				mTask.execute();
				MainApplication application = (MainApplication) this.getApplication();
				application.exitApp();
			}
			// Back is always consumed, so the default handling never finishes this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取系统弹窗公告
	 */
	private void getSystemInfo() {
		// A server notice is shown only when its id differs from the stored "info_msg_id" (default
		// "0"). A failed request, a ret other than 1 or a finishing Home shows nothing.
		AsyncTask<Void, Void, SystemInfo> task = new AsyncTask<Void, Void, SystemInfo>() {

			@Override
			protected SystemInfo doInBackground(Void... arg0) {
				SystemInfo info = null;
				try {
					// The task waits 1 s off the UI thread before requesting.
					Thread.sleep(1000);
					info = MainApplication.mApi.getSystemInfo();
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}

			@Override
			protected void onPostExecute(final SystemInfo result) {
				if (result != null && !isFinishing()) {
					if (result.getRet() == 1) {

						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(MainApplication.context);
						String info_msg_id = preferences.getString(
								"info_msg_id", "0");
						if (!result.getMsgId().equals(info_msg_id)) {
							preferences.edit().putString("info_msg_id", result.getMsgId()).commit();
							AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
							builder.setTitle(result.getTitle())
									.setMessage(result.getContent())
									.setPositiveButton("关闭", null).show();
						}
					}
				}
			}

		};
		// executeOnExecutor exists from API 11 on. There, plain execute runs tasks one at a time,
		// so the pool lets these startup tasks run in parallel.
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/**
	 * 获取新动态
	 */
	private void getNewThingsCount() {
		// This task always returns OK. On failure intNewThingsCount keeps its previous value, and
		// the indicator follows that value.
		AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(Void... arg0) {
				TaskResult ret = TaskResult.OK;
				try {
					Thread.sleep(1000);
					String lasttime = DHCUtil
							.readLastTime("dateline_new_things");
					Map<String, Object> mParam = new HashMap<String, Object>();
					mParam.put("dateline", lasttime);
					mParam.put("type", 0);
					MainApplication.intNewThingsCount = MainApplication.mApi
							.getNewInfoCount(mParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(final TaskResult result) {
				// Index 3 is the 发现 tab.
				setVisibilityOfIndicator(3, MainApplication.intNewThingsCount > 0);
				getNewSpaceCount();//加载完新动态后，再加载新空间消息
			};
		};
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/** 获取新空间消息的数量 **/
	private void getNewSpaceCount() {
		// Type 1 with the "dateline_new_space" time asks for space messages, while type 0 asks for
		// new things. Because this starts after the new-things task, the requests run one after
		// the other, each after its own 1 s wait.
		AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(Void... arg0) {
				TaskResult ret = TaskResult.OK;
				try {
					Thread.sleep(1000);
					String lasttime = DHCUtil
							.readLastTime("dateline_new_space");
					Map<String, Object> mParam = new HashMap<String, Object>();
					mParam.put("dateline", lasttime);
					mParam.put("type", 1);
					MainApplication.intNewSpaceCount = MainApplication.mApi
							.getNewInfoCount(mParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(final TaskResult result) {
				/**空间消息右上角的小红点 **/
				setVisibilityOfIndicator(4, MainApplication.intNewSpaceCount > 0);
			};
		};
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
	/**
	 * The tasks shown here only ever produce OK.
	 */
	protected enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}	
}
