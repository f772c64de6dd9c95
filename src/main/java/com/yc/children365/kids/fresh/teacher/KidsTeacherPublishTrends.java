/*
 * Screen for a teacher to send a status message about selected children. The template picker
 * (request 10) appends template text to the editor. The child picker (request 11) returns the
 * KidBabyName list and shows the selected nicknames. sendTrends builds a JSON array of selected
 * baby ids and runs SendBabyInfoTask, which posts the rid, the text and that array through
 * sendBabyStatus. mBabyNameList is shared across picker round trips: it is handed to the picker
 * and replaced by the picker's result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidBabyName;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.kids.teacher.KidBabyNameActivity;
import com.yc.children365.kids.teacher.KidBabyTemplateActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KidsTeacherPublishTrends extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditContent;
	private ImageView mButSend;
	private ImageView mButSelectFrame;
	private RelativeLayout mButSelectBaby;
	private boolean mIsSending;
	private LinearLayout mRootView;
	private InputMethodManager imm;
	private TextView mTxtCurrentBaby;
	/**
	 * Rebuilt on every sendTrends call from mBabyNameList, then read by the background task.
	 */
	private JSONArray mBabyIdList;
	/**
	 * Null until the child picker first returns; it is passed back to the picker on each later
	 * visit.
	 */
	private List<KidBabyName> mBabyNameList;
	/**
	 * Replaced by the session rid in onCreate. While it is "0", sendTrends never starts the task.
	 */
	private String mRid = "0";
	
	
	/**
	 * Key for the prefilled text in the incoming intent; its value equals the "content" key read
	 * from the template result.
	 */
	public static final String KID_BABY_INFO_CONTENT = "content";
	/**
	 * Key for the KidBabyName list, both when sending it to the picker and when reading the
	 * picker's result.
	 */
	public static final String KID_BABY_INFO_BABYID = "babyid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kid_leader_sendbabyinfo_activity);
		addActionBack();
		addAction(this, "actionHistory", R.id.top_more,
				R.drawable.kid_leader_info_bulletin_history_selector);
		initHeaderByInclude(R.string.kid_send_info_title);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 实例化输入法控制类

		mRootView = (LinearLayout) findViewById(R.id.scroll);
		mButSelectFrame = (ImageView) findViewById(R.id.kid_babyinfo_formwork);
		mButSelectBaby = (RelativeLayout) findViewById(R.id.rl_selected_class);
		mTxtCurrentBaby = (TextView)findViewById(R.id.tv_selected_classs);
		mButSend = (ImageView) findViewById(R.id.kid_leader_info_send);
		mEditContent = (EditText) findViewById(R.id.kid_babyinfo_message);

		this.mButSelectFrame.setOnClickListener(this);
		this.mRootView.setOnClickListener(this);
		this.mButSelectBaby.setOnClickListener(this);
		this.mButSend.setOnClickListener(this);
		
		this.mTxtCurrentBaby.setText("请选择小朋友");
		
		mRid = Session.getRid();
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);

		// A caller can prefill the editor through the content extra; an empty extra leaves the
		// editor as it is.
		String content = getIntent().getStringExtra(KID_BABY_INFO_CONTENT);
		if (!TextUtils.isEmpty(content)) {
			mEditContent.setText(content);
		}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored for every request code.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 10: {
			// Template text is appended after a blank line. Example: "Hello" plus template "T"
			// gives "Hello\n\nT"; an empty editor gives just "T". The cursor then moves to the
			// end.
			String content = mEditContent.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				content = content+"\n\n";
			}
			content+=data.getStringExtra("content");
			mEditContent.setText(content);
			mEditContent.setSelection(content.length());
			break;
		}
		case 11: {
			// The serializable extra is cast to List<KidBabyName> without a type check.
			mBabyNameList = (List<KidBabyName>) data
					.getSerializableExtra(KID_BABY_INFO_BABYID);
			if (mBabyNameList != null) {
				StringBuffer sb = new StringBuffer();
				// Selected nicknames are joined with commas and the trailing comma is dropped.
				// Example: selected "A" and "B" give "A,B". If nothing is selected, the prompt
				// text comes back.
				for (KidBabyName s : mBabyNameList) {
					if (s.getIsSelected() > 0) {
						String babyName = s.getNickname();
						if (babyName.length() > 0)
							sb.append(babyName + ",");
					}
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				mTxtCurrentBaby.setText(sb.toString().equals("") ? "请选择小朋友"
						: sb.toString());
			}

			break;
		}
		}

	}

	private class SendBabyInfoTask extends
			UserTask<Void, String, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			mIsSending = true;
			onTaskBegin(getString(R.string.system_sending));
		}

		/**
		 * Held by the task; it is replaced by the API result, or filled with error entries if the
		 * call throws.
		 */
		Map<String, Object> ret_map = new HashMap<String, Object>();

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rid", mRid);
				// The untrimmed text is sent; trimming in sendTrends is only used for the
				// emptiness check.
				map.put("content", mEditContent.getText().toString());
				map.put("babyid", mBabyIdList);
				ret_map = MainApplication.mApi.sendBabyStatus(map);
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
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				mEditContent.setText(null);
			}
			MainApplication
					.ShowCustomToast("发送" + result.get("msg").toString());
		}
	}

	public void sendTrends() {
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
		// Each selected child becomes {"babyid": id}. Example: two selected children give
		// [{"babyid":"12"},{"babyid":"15"}].
		mBabyIdList = new JSONArray();
		if (mBabyNameList != null) {
			for (KidBabyName s : mBabyNameList) {
				if (s.getIsSelected() > 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("babyid", s.getBabyid());
					mBabyIdList.put(new JSONObject(map));
				}
			}
		}
		// Sending needs at least one selected child, whether none was picked or the picker was
		// never opened.
		if (mBabyIdList.length() < 1) {
			MainApplication.ShowCustomToast("请选择小朋友");
			return;
		}
		if (Session.isLogined()) {
			// With rid "0" nothing is sent and no message is shown.
			if (!mRid.equals("0")) {
				SendBabyInfoTask task = new SendBabyInfoTask();
				task.execute();
			}
		} else {
			MainApplication.login_type = 4;
			DHCUtil.toLoginActivity(this, "");
		}
	}

	public void chooseBabyId() {
		Intent i = new Intent(this, KidBabyNameActivity.class);
		// On the first visit the extra is null, because no list has come back from the picker yet.
		i.putExtra(KID_BABY_INFO_BABYID, (Serializable)mBabyNameList);
		startActivityForResult(i, 11);
	}

	public void onClick(View v) {
		// The intent is created on every click but used only for the template picker.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.scroll:
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0); // 强制隐藏键盘
			break;
		case R.id.rl_selected_class:
			chooseBabyId();
			break;
		case R.id.kid_babyinfo_formwork:
			i.setClass(this, KidBabyTemplateActivity.class);
			startActivityForResult(i, 10);
			break;
		case R.id.kid_leader_info_send:
			sendTrends();
			break;

		default:
			break;
		}
	}

}
