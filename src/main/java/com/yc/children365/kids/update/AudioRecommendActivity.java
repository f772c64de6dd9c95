/*
 * Shows a list of recommended audio specials, each row drawn by AudioRecommendAdapter, under a
 * header that opens the music favourites/history screen. The layout, header actions, list and
 * adapter are all set up before super.onCreate runs. The overridden getAdapter, getParam and
 * getFromApi give the inherited list logic its adapter, an empty parameter map and the
 * audio-recommend API call. The pager header made in init is released when the activity is
 * destroyed.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XPagerViewHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecommendActivity extends BaseListTaskActivity {
	private AudioRecommendAdapter mAdapter;
	private XPagerViewHeader mHeaderView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.audio_recommend_activity);
		super.initHeaderByInclude(R.string.kid_mediabook_title);
		super.addActionBack();
		super.addAction(this, "actionHistory", R.id.top_more,
				R.drawable.mymusic_selected_selector);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		baseList = (MyListView) super
				.findViewById(R.id.listview_audio_recommend);
		// The pager header is attached to the same list view, so the list must be found before
		// this line.
		mHeaderView = new XPagerViewHeader(this, baseList);	
		mAdapter = new AudioRecommendAdapter(this);
		baseList.setAdapter(mAdapter);		
	}
	
	public void actionHistory() {
		Intent intent = new Intent();
		intent.setClass(this, MusicFavHistoryTabActivity.class);
		super.startActivity(intent);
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
		Map<String, Object> map = new HashMap<String, Object>();
		return map;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> list = MainApplication.mApi.getAudioRecommendSpecialList(map);
		return list;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		// Guarded so destroy still works if init never assigned the header.
		if (mHeaderView != null)
			mHeaderView.onDestroy();		
	}
	
}
