/*
 * Screen for composing and sending a bulletin. onCreate picks the hint and title by
 * Session.getUserClasses (2 or 1). The send button calls sendBulletins, which checks the busy
 * flag, empty text and login before running SendBulletinTask. The task posts through sendBulletin
 * with the session rid for class 2, or through sendKidBulletin with rid "0" and the kid for class
 * 1. mIsSending is set when the task starts and cleared when it ends, which blocks a second send
 * in between.
 */
package com.yc.children365.kids.fresh.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class KidsTeacherPublishBulletin extends BaseActivity implements
View.OnClickListener {

	private EditText mEditContent;
	private ImageView mButSend;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread. While it is true,
	 * sendBulletins only shows a hold-on toast.
	 */
	private boolean mIsSending;
	private LinearLayout mRootView;
	private InputMethodManager imm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kid_leader_sendbulletin);
		addActionBack();
		// The second argument matches the name of the public actionHistory method below.
		addAction(this, "actionHistory", R.id.top_more,
				R.drawable.kid_leader_info_bulletin_history_selector);
		// This title stays only for user classes other than 1 and 2; those two replace it below.
		initHeaderByInclude("发送公告");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //实例化输入法控制类
		
		mRootView = (LinearLayout) findViewById(R.id.root_view); 
		mButSend = (ImageView) findViewById(R.id.kid_leader_bulletin_send);
		mEditContent = (EditText) findViewById(R.id.kidsavereplymessage);
		if(Session.getUserClasses() == 2){
		mEditContent.setHint("请输入内容");
		initHeaderByInclude(R.string.kid_class_edu_title);
		}else if(Session.getUserClasses() == 1){
			mEditContent.setHint("输入工作安排内容，发送给全体老师");
			initHeaderByInclude("工作安排");
		}
		this.mRootView.setOnClickListener(this);
		this.mButSend.setOnClickListener(this);
	}
	
	public void actionHistory() {
		Intent it = new Intent();
		it.setClass(this, LeaderHistoryBulletinListActivity.class);
		startActivity(it);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * The result map always holds "ret" and "msg". Cancellation overrides any earlier outcome with
	 * ret -2.
	 */
	protected class SendBulletinTask extends
			UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			mIsSending = true;
			onTaskBegin(getString(R.string.system_sending));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String message = mEditContent.getText().toString().trim();
				map.put("content", message);
				// Class 2 sends the session rid to sendBulletin. Class 1 sends rid "0" plus the
				// kid to sendKidBulletin.
				if(Session.getUserClasses() == 2){
				map.put("rid", Session.getRid());
				ret_map = MainApplication.mApi.sendBulletin(map);
				}else if (Session.getUserClasses() == 1) {
					map.put("rid", "0");
					map.put("kid", Session.getKid());
					ret_map = MainApplication.mApi.sendKidBulletin(map);
				} else {
					// Other user classes fail locally with ret -1 and make no network call.
					ret_map.put("ret", -1);
					ret_map.put("msg", "失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "失败！");
			}
			if (this.isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			mIsSending = false;
			// Only ret > 0 clears the editor. For example, ret -1 keeps the text so the user can
			// send again. The toast prefixes the returned msg.
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				mEditContent.setText(null);
			}
			MainApplication
					.ShowCustomToast("发送" + result.get("msg").toString());
		}
	}

	public void sendBulletins() {
		if (mIsSending) {
			MainApplication
					.ShowCustomToast(R.string.system_sending_pls_hold_on);
			return;
		}
		String content = mEditContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MainApplication.ShowCustomToast(R.string.system_pls_input_content);
			return;
		}
		if (Session.isLogined()) {
			// Example: class 2 with rid "0" sends nothing and shows no message, while class 1
			// sends whatever the rid is.
			if (!Session.getRid().equals("0")|| Session.getUserClasses() != 2) {
				SendBulletinTask task = new SendBulletinTask();
				task.execute();
			}
		} else {
			// login_type is set to 4 before the login screen is opened.
			MainApplication.login_type = 4;
			DHCUtil.toLoginActivity(this, "");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_view:
			// Tapping empty space on the root view hides the soft keyboard.
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(),0); //强制隐藏键盘
			break;
		case R.id.kid_leader_bulletin_send:
			sendBulletins();
			break;

		default:
			break;
		}
		}
}
