/*
 * Shows a list of mail conversations for one send_type taken from the launching intent, loaded
 * through the base list activity with the session's rid. With user class 1 and send_type 3, a
 * top-bar action opens teacher selection. With user class 2 and send_type 3, an empty result gets
 * one local entry so the list is never blank. Tapping a row marks it read locally and opens
 * KidMailActivity with that conversation's ids.
 */
package com.yc.children365.kids.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidTeacherMail;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.leader.LeaderChooseTeacherActivity;
import com.yc.children365.kids.teacher.KidsTeacherMailListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidsCommunication extends BaseListTaskActivity implements
		AdapterView.OnItemClickListener {

	private KidsTeacherMailListAdapter mAdapter;
	private String mRid = "0";
	private int mSendType;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kid_chat_outer_list_activity);
		// -1 when the intent has no send_type, which matches neither the action check nor the
		// extra list entry.
		mSendType = getIntent().getIntExtra("send_type", -1);
		mTitle = getIntent().getStringExtra("title");
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		addActionBack();
		initHeaderByInclude(TextUtils.isEmpty(mTitle) ? "交流互动" : mTitle);
		if (Session.isLogined() && Session.getUserClasses() == 1
				&& mSendType == 3) {
			addAction(this, "actionChooseTeacher", R.id.top_more,
					R.drawable.selector_but_interaction_addr_list);
		}

		// Called before super.onCreate, so baseList and mAdapter exist when
		// BaseListTaskActivity.onCreate runs.
		initialList();
		super.onCreate(savedInstanceState);
	}

	public void actionChooseTeacher() {
		Intent intent = new Intent();
		intent.setClass(this, LeaderChooseTeacherActivity.class);
		startActivity(intent);

	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		MainApplication.peopleType = -1;
		mAdapter = new KidsTeacherMailListAdapter(KidsCommunication.this);
		baseList = (MyListView) findViewById(R.id.kidBulletinList);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(KidsCommunication.this);
		// The rid is read once here and reused by every getParam call.
		mRid = Session.getRid();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		try {
			// The item is found by the row id (arg3) rather than by position.
			KidTeacherMail mail = mAdapter.getItem((int) arg3);
			// Clears the flag on the shown item and sets the global refresh flag so other screens
			// reload their new-message state.
			if (mail.getPrivate_read()) {
				MainApplication.mIsNeedRefreshForNewMsg = true;
				mail.setPrivate_read(false);
				mAdapter.refresh();
			}
			Intent intent = new Intent(this, KidMailActivity.class);
			intent.putExtra("send_type", mSendType);
			intent.putExtra("ta_uid", mail.getUser_id());
			intent.putExtra("plid", mail.getPlid());
			// The key "tittle" is the one KidMailActivity is given here; the parent fragment uses
			// the same spelling.
			intent.putExtra("tittle", mail.getUsername());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rid", mRid);
		params.put("send_type", mSendType);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List result = MainApplication.mApi.getTeacherMailList(map);
		// 列表为空时添加一条与园长互动的入口
		if (Session.isLogined() && Session.getUserClasses() == 2
				&& mSendType == 3 && result.size() < 1) {
			KidTeacherMail mail = new KidTeacherMail();
			mail.setUser_id("0");
			mail.setType(0);
			mail.setPrivate_date("");
			mail.setPlid("0");
			mail.setPrivate_content("点击进去与园长互动");
			mail.setPrivate_read(false);
			mail.setUsername("园长互动");
			result.add(mail);
		}
		return result;
	}
}
