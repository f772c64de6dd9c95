/*
 * Lists the audio albums of one special topic and opens a book list for a tapped album. onCreate
 * reads special_id and special_name from the intent, sets the header and back action, and attaches
 * the adapter and click handler before calling super.onCreate. getParam supplies special_id,
 * getFromApi fetches the albums with it, and getAdapter hands the adapter to the base class.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.AudioAlbum;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAlbumListActivity extends BaseListTaskActivity {

	private AudioAlbumListAdapter AudioAlbumListAdapter;
	private String special_id="0";
	private String specialName="专题";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.audio_album_activity);
		// These extras replace the field defaults; an absent extra becomes null.
		special_id=getIntent().getStringExtra("special_id");
		specialName=getIntent().getStringExtra("special_name");
		initHeaderByInclude(specialName);
		super.addActionBack();
		initialList();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * 初始化列表
	 */
	protected void initialList() {
		AudioAlbumListAdapter = new AudioAlbumListAdapter(AudioAlbumListActivity.this);
		baseList = (MyListView) findViewById(R.id.audioalbumlist);

		baseList.setAdapter(AudioAlbumListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// id comes from the adapter's getItemId, which returns the index into the album
				// list, so it is used as that index. An out-of-range id gives null, and the
				// resulting exception is swallowed by the catch, so the click does nothing.
				AudioAlbum entity = AudioAlbumListAdapter.getItem((int) (id));
				Intent intent = new Intent();
				intent.putExtra("story_img",entity.getAlbum_picture());
				intent.putExtra("story_count", entity.getAlbum_count());
				intent.putExtra("story_desc", entity.getAlbum_desc());
				intent.putExtra("story_name", entity.getAlbum_name());
				// Sends a fixed type "0" with the album ID as type_id, alongside the album's
				// picture, count, description and name.
				intent.putExtra("type", "0");
				intent.putExtra("type_id", entity.getAlbum_id());
				intent.setClass(AudioAlbumListActivity.this, MediaBookListActivity.class);
				AudioAlbumListActivity.this.startActivity(intent);
			} catch (Exception e) {
			}
		}

	};
	@Override
	protected BaseListAdapter getAdapter() {
		return AudioAlbumListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("special_id", special_id);
		return param;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> param)
			throws Exception {
		// Casts through Object to turn the typed album list into the List<Object> the base class
		// method returns.
		return (List<Object>)(Object)MainApplication.mApi.getAudioAlbumList(param);
	}
}
