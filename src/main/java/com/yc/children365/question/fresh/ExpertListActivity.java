/*
 * List of experts in which the intent extra type selects the VIP list (0, also the default) or the
 * ordinary list. That value sets the title and tip, and is also sent as the request parameter.
 * Loading is left to BaseListTaskActivity, which gets the adapter, the parameter map and the API
 * call through the three overrides. Tapping a row opens the chat room with the chosen expert.
 */
package com.yc.children365.question.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.Expert;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener {

	private ExpertListAdapter mAdapter;
	/** 显示类型，0为VIP */
	private int mType;
	private TextView mTxtVipTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_list_activity);
		init();
		super.addActionBack(R.drawable.selector_but_back_expert);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		mType = getIntent().getIntExtra("type", 0);
		// A missing extra gives 0, so the VIP title and tip are shown by default.
		final boolean isVip = mType == 0 ? true : false;
		initHeaderByInclude(isVip ? R.string.kid_expert_list_vip : R.string.kid_expert_list);
		baseList = (MyListView) super.findViewById(R.id.listview_expert_list);
		mTxtVipTip = (TextView) super.findViewById(R.id.txt_expert_list_tip);
		mTxtVipTip.setVisibility(isVip ? View.VISIBLE : View.GONE);
		mAdapter = new ExpertListAdapter(this);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(this);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The same type value that chose the title tells the API which list to return.
		params.put("type", mType);
		return params;
	}
	 

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception {
	    List list = MainApplication.mApi.getQuestionExpertList(params);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ExpertListAdapter returns the position as the row id and returns null for an index
		// outside its data, so the null check skips such rows.
		Expert expert = mAdapter.getItem((int) id);
		if (expert != null) {
			Intent intent = new Intent(this, ExpertQuestionRoomActivity.class);
			// 跳转到管家与用户聊天室界面
			intent.putExtra("expert_id", expert.getUid());
			intent.putExtra("expert_bean", expert);
			startActivity(intent);
		}
	}

}
