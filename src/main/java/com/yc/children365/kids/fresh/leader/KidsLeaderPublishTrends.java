/*
 * Lets a leader write a status message for one class or the whole garden and send it to the
 * server. The class comes from the current class at start or from ClassesListActivity (request
 * 12), and text can be appended from KidBabyTemplateActivity (request 10). InfoSend checks the
 * in-flight flag, the class and the text, then either starts SendBabyInfoTask or opens login. The
 * task posts rid and text, reports the server's message in a toast and clears the editor when ret
 * is positive.
 */
package com.yc.children365.kids.fresh.leader;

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
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.kids.leader.ClassesListActivity;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.kids.teacher.KidBabyTemplateActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class KidsLeaderPublishTrends extends BaseActivity implements View.OnClickListener {

	public static final String KID_BABY_INFO_CONTENT = "content";
	public static final String KID_BABY_INFO_BABYID = "babyid";
	
	private ImageView FormWork,
	          kid_leader_info_send;
	private EditText mEditContent;
	private LinearLayout layout;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so a second tap while a send is running
	 * only shows a toast.
	 */
	private boolean mIsSending;
	/**
	 * rid "0" means the whole garden; an empty rid means no class is chosen, which blocks sending.
	 */
	private String content = "",rid="0";
	private RelativeLayout rl_selected_class;
	private TextView tv_selected_classs;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kid_leader_sendbabyinfo_activity);
		addActionBack();
		addAction(this, "actionHistory", R.id.top_more,
				R.drawable.kid_leader_info_bulletin_history_selector);
		initHeaderByInclude(R.string.kid_send_info_title);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		layout = (LinearLayout) findViewById(R.id.scroll);
		FormWork = (ImageView) findViewById(R.id.kid_babyinfo_formwork);
		rl_selected_class=(RelativeLayout) findViewById(R.id.rl_selected_class);
		tv_selected_classs=(TextView) findViewById(R.id.tv_selected_classs);
		kid_leader_info_send = (ImageView) findViewById(R.id.kid_leader_info_send);
		mEditContent = (EditText) findViewById(R.id.kid_babyinfo_message);
		FormWork.setOnClickListener(this);
		layout.setOnClickListener(this);
		rl_selected_class.setOnClickListener(this);
		kid_leader_info_send.setOnClickListener(this);
		if (MainApplication.mCurrentClass!=null) {
			rid=MainApplication.mCurrentClass.getRid();
			// A current class with rid "0" is labelled 全园 rather than by its class name.
			tv_selected_classs.setText("当前班级："+(rid.equals("0") ? "全园":MainApplication.mCurrentClass.getKid_classname()));
		}else {
			rid="";
			tv_selected_classs.setText("请选择班级");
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
		// resultCode is not checked; any non-null result for code 10 or 12 is applied.
		if (data != null) {
			switch (requestCode) {
			case 10:
				content = mEditContent.getText().toString().trim();
				// Example: existing text " Hi " and template "Rain today" give "Hi\n\nRain today";
				// blank text gets the template alone, and the old text is trimmed either way.
				if (!TextUtils.isEmpty(content)) {
					content += "\n\n";
				}
				content += data.getStringExtra("content");
				mEditContent.setText(content);
				mEditContent.setSelection(content.length());
				break;
			case 12:
				KidsClassBean bean=(KidsClassBean) data.getSerializableExtra("class");
				tv_selected_classs.setText("当前班级："+bean.getKid_classname());
				rid=bean.getRid();
				break;
			}
		}
	}

	public void InfoSend() {
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
		if (mIsSending) {
			MainApplication.ShowCustomToast(R.string.system_sending_pls_hold_on);
		} else {
			String sendText = mEditContent.getText().toString();
			// The checks run in this order: class first, then non-blank text, then login.
			if (TextUtils.isEmpty(rid)) {
				MainApplication.ShowCustomToast("请选择班级");
			}else if (sendText.trim().equals("")) {
				MainApplication.ShowCustomToast(R.string.system_pls_input_content);
			} else {
				// send babyinfo
				if (Session.isLogined()) {
					// When Session.getUserClasses() is not 1, the chosen rid is replaced by the
					// session's rid just before sending.
					if (Session.getUserClasses()!=1) {
					 rid=Session.getRid();
				}
					new SendBabyInfoTask().execute();
				} else {
					// login_type 4 is set before the login screen opens; no task is started on
					// this path.
					MainApplication.login_type = 4;
					DHCUtil.toLoginActivity(this, "");
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.scroll:
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
			break;
		case R.id.rl_selected_class:
			i.setClass(this, ClassesListActivity.class);
			// Unlike the message-check screen, this picker call passes whole_garden and the 全园
			// label as extras.
			i.putExtra("whole_garden", true);
			i.putExtra("info", "全园");
			startActivityForResult(i, 12);
			break;

		case R.id.kid_babyinfo_formwork:
			i.setClass(this, KidBabyTemplateActivity.class);
			startActivityForResult(i, 10);
			break;

		case R.id.kid_leader_info_send:
			InfoSend();
			break;
		}
	}

	private class SendBabyInfoTask extends
			UserTask<Void, String, Map<String, Object>> {

		/**
		 * Starts empty so the catch and cancel branches have a map to write into. After a
		 * successful call it is the API's map, and a cancel then overwrites its ret and msg.
		 */
		Map<String, Object> ret_map = new HashMap<String, Object>();

		@Override
		public void onPreExecute() {
			mIsSending = true;
			onTaskBegin(getString(R.string.system_sending));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rid", rid);
				// The text is read again here when the task runs, not taken from the value
				// InfoSend checked.
				map.put("content", mEditContent.getText().toString());
				ret_map = MainApplication.mApi
						.sendBabyStatusLeader(map);
			} catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
				// ret -1 here and -2 on cancel are not positive, so onPostExecute keeps the text
				// in the editor.
				ret_map.put("ret", -1);
				ret_map.put("msg", "失败！");
			}
			if (isCancelled()) {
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
			// Only a positive ret clears the editor; the toast shows for every outcome, with msg
			// appended to 发送.
			if (ret > 0) {
				mEditContent.setText(null);
			}
			MainApplication.ShowCustomToast("发送" + result.get("msg").toString());
		}
	}

}
