/*
 * Lists expert classrooms either as the full catalogue or as the user's saved collection,
 * depending on the is_collect_history_page extra. In catalogue mode the header gets a button that
 * relaunches this same activity in collection mode, and collection mode adds no such button. The
 * overridden getAdapter, getParam and getFromApi give the inherited list logic its adapter, an
 * empty parameter map and the API call for the chosen mode. Tapping a row opens
 * ExpertClassroomDetailTest with that row's classroom_id.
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
import com.yc.children365.common.model.ClassroomBean;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertClassroomList extends BaseListTaskActivity {
	private ExpertClassroomListAdapter mAdapter;
	private boolean mIsCollectHistoryPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before the header is built, because the title and the extra action depend on it.
		mIsCollectHistoryPage = getIntent().getBooleanExtra(
				"is_collect_history_page", false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.expertclassroomlist);
		if (mIsCollectHistoryPage) {
			super.initHeaderByInclude(R.string.kid_expertclassroom_collection_title);
		} else {
			super.initHeaderByInclude(R.string.kid_expertclassroom_title);
			super.addAction(this, "collectList", R.id.top_more,
					R.drawable.btn_expertclassroom_selector);
		}
		
		super.addActionBack();		
		initialList();	
		super.onCreate(savedInstanceState);		
	}
	

	@Override
	public void actionBack() {		
		super.actionBack();
	}
	
	public void collectList() {
		Intent intent = new Intent();
		intent.putExtra("is_collect_history_page", true);
		// Opens a new instance of this activity in collection mode.
		intent.setClass(this, ExpertClassroomList.class);
		startActivity(intent);
	}
	
	protected void initialList() {		
		mAdapter = new ExpertClassroomListAdapter(this);
		baseList = (MyListView)super.findViewById(R.id.expertlist);
		baseList.setAdapter(mAdapter);		
		baseList.setOnItemClickListener(listOnItemClickHandler);		
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// id comes from the adapter's getItemId, which equals the adapter position, so it
				// still points at the right item if the list has header rows.
				ClassroomBean b = (ClassroomBean)mAdapter.getItem((int) id);
				String classroom_id = b.getClassroom_id();				
				Intent it = new Intent(ExpertClassroomList.this, ExpertClassroomDetailTest.class);				
				it.putExtra("classroom_id", classroom_id);
				startActivity(it);
			} catch (Exception e) {

			}
		}
	};

	@Override
	protected BaseListAdapter getAdapter() {		
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();				
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List ret;
		// The mode is fixed at creation, so every page load in one screen uses the same endpoint.
		if (mIsCollectHistoryPage) {
			ret = MainApplication.mApi.getExpertClassroomCollectionList(map);
		} else {
			ret = MainApplication.mApi.getExpertClassroomList(map);
		}		
		return ret;
	}
	
}
