/*
 * Shows the user's favorites as a list and opens a detail screen when a row is tapped. onCreate
 * sets the window features and layout, builds the adapter and list in initialList, and only then
 * calls super.onCreate. The class supplies the BaseListTaskActivity hooks: getAdapter returns the
 * favorites adapter, getParam builds a request with "type" set to 1, and getFromApi passes that
 * map to MainApplication.mApi.getFavoritesList. A click on a row reads the bean's idtype to choose
 * between the forum post screen and the topic web screen.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.FavoritesBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.topic.TopicDetailWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesActivity extends BaseListTaskActivity {

	private FavoritesListArrayAdapter favoritesListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView; Android throws if content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_favorites_activity);
		// Running this before super.onCreate means baseList and the adapter are already set when
		// the base class's onCreate runs.
		initialList();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 收藏列表适配器
	 */
	protected void initialList() {
		favoritesListAdapter = new FavoritesListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.spaceList);
		baseList.setAdapter(favoritesListAdapter);
		baseList.setOnItemClickListener(this.listOnItemClickHandler);
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return favoritesListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 1);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> favoritesList = MainApplication.mApi
				.getFavoritesList(map);
		return favoritesList;
	}

	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The clicked position is shifted down by one before the lookup. For position 0,
				// getItem(-1) returns null, favorites.getIdtype() then throws a
				// NullPointerException, and the empty catch swallows it, so nothing opens.
				FavoritesBean favorites = (FavoritesBean) favoritesListAdapter
						.getItem(position - 1);
				int idtype = favorites.getIdtype();
				String id1 = favorites.getId();
				// 交流页面帖子详情
				if (idtype == 2) {
					Intent it = new Intent(FavoritesActivity.this,
							ForumPostActivity.class);
					it.putExtra("tid", id1);
					startActivity(it);
					// 文章页面帖子详情
				} else if (idtype == 1) {
					Intent it = new Intent(FavoritesActivity.this,
							TopicDetailWebActivity.class);
					it.putExtra("tid", id1);
					startActivity(it);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) finishes the screen; the method returns false
		// for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}
