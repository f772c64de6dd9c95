/*
 * Lists the parent's favourited sub-missions through BaseListTaskActivity, which takes the adapter
 * from getAdapter and rows from getFromApi called with the empty map from getParam. Tapping a row
 * opens SubMissionDetailActivity for result, passing the row's id, title and favourite state. When
 * that activity returns under request code 1, every row with the same sub_mission_id takes the
 * returned favourite state and the list is redrawn.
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
import com.yc.children365.common.model.ParentMissionFav;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentMissionFavActivity extends  BaseListTaskActivity{
	private ParentMissionFavAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.parentmission_activity);
		initHeaderByInclude(R.string.kid_parentmisson_history_title);
		super.addActionBack();
		initialList();
		// super.onCreate runs last, after the layout, header, back action, adapter and baseList
		// are all set up.
		super.onCreate(savedInstanceState);
	}
	@Override
	public void actionBack() {
		super.actionBack();
	}
	protected void initialList() {
		adapter = new ParentMissionFavAdapter(this);
		baseList = (MyListView)findViewById(R.id.parentMissionList);
		baseList.setAdapter(adapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}
	//列表点击,跳转到子任务详情页面
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			try{
			Intent it = new Intent();
				// The row is chosen by id, not position; the adapter's getItemId returns the row
				// index, so id indexes the adapter data directly. Any exception, such as from a
				// null row, ends the tap without opening anything.
				ParentMissionFav parentMissionFav = adapter.getItem((int)id);
				it.setClass(ParentMissionFavActivity.this, SubMissionDetailActivity.class);
				String sub_mission_id= parentMissionFav.getSub_mission_id();
				String sub_title= parentMissionFav.getSub_title();
				Boolean favState = parentMissionFav.getFavorites_type();
				it.putExtra("sub_mission_id", sub_mission_id);
				it.putExtra("sub_title", sub_title);
				it.putExtra("favState", favState);
				// Request code 1 is the one onActivityResult checks.
				ParentMissionFavActivity.this.startActivityForResult(it, 1);
			}catch(Exception e){
			}
		}
	};
	
	@Override
	protected BaseListAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			if (requestCode == 1) {
				String sub_mission_id = data.getStringExtra("sub_mission_id");
				// A missing favState extra defaults to true, keeping the row marked as a
				// favourite.
				boolean favState = data.getBooleanExtra("favState", true);
				List<ParentMissionFav> missions = adapter.getMissions();
				// Every matching row is updated, not only the first, and the single refresh
				// afterwards redraws them all.
				for (ParentMissionFav parentMissionFav : missions) {
					if (sub_mission_id.equals(parentMissionFav.getSub_mission_id())) {
						parentMissionFav.setFavorites_type(favState);
					}
				}
				adapter.refresh();
			}
		}
	}

	@Override
	protected Map<String, Object> getParam() {
		// The request carries no parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params)throws Exception {
		return MainApplication.mApi.getParentMissionFavoritesList(params);
	}

}
