/*
 * Shows the user's private messages in a MyListView with an XMessageHeaderView above it, loading
 * rows from the API's getPrivateList call with no extra parameters. onCreate builds the list and
 * adapter before handing over to the base activity. Every onResume refreshes the header and
 * reloads the list. Tapping a row opens PrivateDetailActivity for that conversation.
 */
package com.yc.children365.space.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.PrivateBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XMessageHeaderView;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.space.PrivateListArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRemindActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private PrivateListArrayAdapter mesAdapter;
	private XMessageHeaderView mHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, and the layout must be set
		// before initialList looks up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.my_favorite_activity);
		initHeaderByInclude("我的消息");
		super.addActionBack();
		// baseList and mesAdapter are assigned here, before super.onCreate is called.
		initialList();
		super.onCreate(savedInstanceState);
		checkIfIsFromPush(getIntent());

	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	private void initialList() {
		baseList = (MyListView) findViewById(R.id.my_favorite_list_v1);
		mesAdapter = new PrivateListArrayAdapter(this);

		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				try {
					// rowId comes from the adapter's getItemId, which is the data index; an id
					// with no row gives a null bean, and the resulting exception is caught and
					// ignored, so the tap does nothing.
					PrivateBean pb = (PrivateBean) mesAdapter.getItem((int) rowId);
					Intent intent = new Intent(MessageRemindActivity.this,
							PrivateDetailActivity.class);
					// The detail screen receives the other user's id as 'ta_uid' and the
					// conversation id as 'plid'.
					intent.putExtra("ta_uid", pb.getTa_uid());
					String plid = pb.getPlid();
					intent.putExtra("plid", plid);
					startActivity(intent);
				} catch (Exception ex) {
				}
			}
		});
		mHeaderView = new XMessageHeaderView(this, baseList);
		baseList.setAdapter(mesAdapter);
		mHeaderView.refresh();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mesAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// No extra request parameters are added for this list.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(@SuppressWarnings("rawtypes") Map<String, Object> map) throws Exception {
		@SuppressWarnings("unchecked")
		List<Object> retAllList = MainApplication.mApi.getPrivateList(map);
		return retAllList;

	}

	/**
	 * Row clicks are handled by the anonymous listener set in initialList, not here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mHeaderView.refresh();
		// Sets the inherited flag that, as PaArticleActivity_3_0's refreshList shows, clears the
		// adapter before the next rows are added. This runs on every resume, including the first
		// one after onCreate.
		needClearList = true;
		this.doGetList();
	}

	@Override
	protected void onListRefresh() {
	}

	@Override
	public void onRefresh() {
		// Runs the base refresh first, then refreshes the message header as well.
		super.onRefresh();
		mHeaderView.refresh();
	}
}
