/*
 * Shows the list of forum trend posts and opens a tapped post in ForumPostActivity with its tid
 * and subject. The base list activity drives loading through getAdapter, getParam (an empty map)
 * and getFromApi, which calls getTrendsList. initialList runs before super.onCreate, so baseList
 * and the adapter exist by then.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.TrendsBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumPostActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllTrendsActivity extends BaseListTaskActivity {

	private LayoutInflater inflater;
	private AllTrendsListArrayAdapter allTrendsListArrayAdapter;
	public TrendsBean trendsBean;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_alltrends_activity);

		inflater = LayoutInflater.from(this);
		initialList();
		super.onCreate(savedInstanceState);
	}

	protected void initialList()
	{
		allTrendsListArrayAdapter = new AllTrendsListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.alltrendsList);
		// If the list view is not found in the current content, the same layout is inflated again
		// and set as content, so baseList is not null at setAdapter.
		if (baseList == null) {
			View view = inflater.inflate(R.layout.space_alltrends_activity, null, false);
			baseList = (MyListView) view.findViewById(R.id.alltrendsList);
			setContentView(view);
		}
		baseList.setAdapter(allTrendsListArrayAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try {
				// The tapped position is shifted down by one, so row 1 maps to item 0. Row 0 gets
				// null from getItem, the exception that follows is swallowed, and nothing opens.
				trendsBean = (TrendsBean) allTrendsListArrayAdapter.getItem(position - 1);
				String tid = trendsBean.getTid();
				String subject = trendsBean.getSubject();

				Intent it = new Intent(AllTrendsActivity.this, ForumPostActivity.class);
				it.putExtra("tid", tid);
				it.putExtra("subject", subject);
				startActivity(it);
			} catch (Exception e) {
			}
		}

	};

	@Override
	protected BaseListAdapter getAdapter()
	{
		return allTrendsListArrayAdapter;
	}

	@Override
	protected Map<String, Object> getParam()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// No filters are sent; the map is empty on every load.
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception
	{
		List<Object> allTrendsList = MainApplication.mApi.getTrendsList(params);
		return allTrendsList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of Back finishes the screen. Returning false reports every key,
		// Back included, as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}
