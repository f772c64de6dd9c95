/*
 * Shows one private conversation with another user and lets the user reply. onCreate reads ta_uid
 * and plid from the Intent and uses "0" when plid is missing. getParam and getFromApi feed the
 * base list activity, which fetches from MainApplication.mApi unless plid is "0". A reply goes
 * through SendMessageActivity with request code 4. Its result is stored in private_content,
 * private_date and the newInfo flag, and the reload through doGetList picks it up.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskChatActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.PrivateDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 * 
 */
public class PrivateDetailActivity extends BaseListTaskChatActivity {

	private PrivateDetailBean privateDetailBean;

	private Intent intent;

	private String taUid;

	private String pl_id;

	private PrivateDetailListArrayAdapter privateDetailListAdapter;

	private String private_content = "";

	private String private_date = "";

	/**
	 * Holds 1 while a message that was just sent still has to be added locally, and 0 otherwise.
	 * onActivityResult sets it and getFromApi clears it.
	 */
	private int newInfo = 0;

	/**
	 * Local copy of the conversation. When plid is not "0" it is replaced by the server result;
	 * otherwise it grows with each message sent.
	 */
	private List<Object> privateList = new ArrayList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		taUid = intent.getStringExtra("ta_uid");

		pl_id = intent.getStringExtra("plid");
		// The literal string "null" is treated like a missing extra. "0" then marks a conversation
		// that has no server id.
		if (pl_id == null || pl_id.equals("null")) {
			pl_id = "0";
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);// 将标题栏设为进度栏
		setContentView(R.layout.space_privatedetail_activity);
		initHeaderByInclude(R.string.privatedetail_title);
		super.addActionBack();
		addAction(this, "message", R.id.top_more, R.drawable.btn_top_reply_selector);
		initialList();
		super.onCreate(savedInstanceState);

		// The header, adapter and first load are set up only when checkIfIsFromPush returns false.
		if (!checkIfIsFromPush(intent)) {
			baseList.addHeaderView(lvNews_header);
			baseList.setAdapter(privateDetailListAdapter);
			doRetrieve();
		}
	}

	/*
	 * 初始list信息
	 */
	protected void initialList() {
		privateDetailListAdapter = new PrivateDetailListArrayAdapter(this);
		baseList = (ListView) findViewById(R.id.spaceList);
	}

	/*
	 * 返回键重写
	 */
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@SuppressWarnings("unused")
	public void message() {
		Intent sendMessage = new Intent(PrivateDetailActivity.this, SendMessageActivity.class);

		sendMessage.putExtra("plid", pl_id);
		sendMessage.putExtra("ta_uid", taUid);

		startActivityForResult(sendMessage, 4);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return privateDetailListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("ta_uid", taUid);
		params.put("plid", pl_id);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {

		List<Object> privateList = null;


		// With plid "0" the server is never queried. A message just sent (newInfo 1) goes to the
		// front of the local list, as addData(mail) puts it (so it is drawn last), and with nothing
		// new the method returns null.
		if (pl_id.equals("0") && newInfo == 1) {
			privateDetailBean = new PrivateDetailBean();
			privateDetailBean.setSend_user_id(Session.getUserID());
			privateDetailBean.setPrivate_content(private_content);
			privateDetailBean.setPrivate_date(private_date);

			this.privateList.add(0, privateDetailBean);

			// newInfo is reset so the next load does not add the same message again.
			newInfo = 0;
			privateList = this.privateList;
		} else if (pl_id.equals("0") && newInfo == 0) {

			privateList = null;

		} else {
			// This replaces the local list with the server result, so later local inserts start
			// from it.
			this.privateList = MainApplication.mApi.getPrivateDetailList(map);
			privateList = this.privateList;
		}

		return privateList;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result Intent is handled, and resultCode is not checked.
		if (data != null) {
			switch (requestCode) {

				case 4:
					newInfo = 1;
					private_content = data.getStringExtra("private_content");
					private_date = data.getStringExtra("private_date");

					needClearList = true;
					doGetList();
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the header row comes first, position count is the last data row. getView fills
		// that row from list index 0, where a just-sent message is inserted.
		int pos = privateDetailListAdapter.getCount();
		baseList.setSelection(pos);
	}


}
