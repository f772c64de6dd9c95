/*
 * Pager page that lists audio items from the music API, built on BasePagerViewList, which supplies
 * the activity c, the inflater and baseList. The constructor inflates the view and creates the
 * adapter before it calls the base init. getAdapter, getParam and getFromApi supply the base class
 * with the list adapter, the request parameters and the loaded data. setType must run before a
 * load or a tap, since both the query and the click handler read type.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BasePagerViewList;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.kids.update.AudioPlayActivity;
import com.yc.children365.kids.update.MediaBookListAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicFavHistory extends BasePagerViewList {

	private View rootView;
	private MediaBookListAdapter mMediaBookListAdapter;

	// "3" 时以 startActivityForResult 打开播放页
	private String type;

	private boolean firstRequst = false;

	public MusicFavHistory(Activity c) {
		super(c);
		initView();
		init();
	}

	public boolean isFirstRequst() {
		return firstRequst;
	}

	public void setFirstRequst(boolean firstRequst) {
		this.firstRequst = firstRequst;
	}

	public void setType(String type) {
		mMediaBookListAdapter.setViewType(type);
		this.type = type;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 列表项点击，打开播放页
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			try {
				Intent it = new Intent(c, AudioPlayActivity.class);
				// Passes the row id as the start position along with the adapter's whole list,
				// which must be Serializable at run time. A failed cast or a null type is
				// swallowed and nothing opens.
				it.putExtra("music_url_pos", arg3);
				it.putExtra("musicBean", (Serializable) mMediaBookListAdapter.getAudioBeanList());
				// Type "3" opens the player for a result with request code 1; any other type opens
				// it directly.
				if (type.equals("3")) {
					c.startActivityForResult(it, 1);
				} else {
					c.startActivity(it);
				}
			} catch (Exception e) {
			}
		}
	};

	public void initView() {
		rootView = mInflater.inflate(R.layout.kids_update_audio_fav_activity, null, false);
		mMediaBookListAdapter = new MediaBookListAdapter(c);
		baseList = (MyListView) rootView.findViewById(R.id.leaderinfobulletinList);
		baseList.setAdapter(mMediaBookListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mMediaBookListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// type_id is always "0".
		params.put("type_id", "0");
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// Set before the call, so it is true even if the call throws.
		firstRequst = true;
		// Sets the global current activity type before fetching.
		MainApplication.currentActivityType = CommConstant.ACTIVITY_KIDS_MEDIA_TYPE;
		List audioList = MainApplication.mApi.getMusicList(map);
		return audioList;
	}

	public List<AudioBean> getMusicFavList() {
		return mMediaBookListAdapter.getAudioBeanList();
	}

	/**
	 * Replaces the adapter's list and redraws without fetching.
	 */
	public void setMusicFavList(List<AudioBean> list) {
		mMediaBookListAdapter.setAudioBeanList(list);
		mMediaBookListAdapter.refresh();
	}

}
