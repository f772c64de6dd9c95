/*
 * Shows a class's albums as a paged grid and lets the user switch which class is shown. onCreate
 * reads Session.getUserClasses() to decide whether the class chooser is visible, which rid to
 * query and whether the create-album tile is allowed, then hands off to the base list activity.
 * The base list activity loads rows into AmazingMomentAdapter through getParam and getFromApi, and
 * onListRefresh applies the tile flag to the adapter. Picking a class in ClassesListActivity comes
 * back through onActivityResult, which updates mRid and reloads with doRetrieve.
 */
package com.yc.children365.kids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.kids.leader.ClassesListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazingMomentActivity extends BaseListTaskActivity {
	private AmazingMomentAdapter mAdapter;
	
	private View mContainerChooseClass;
	private TextView mTxtCurrentClass;
	
	/**
	 * Class id sent as the "rid" query parameter. It stays "0" when no specific class is current.
	 */
	private String mRid = "0";
	
	/**
	 * Whether the adapter shows its create-album tile. The flag is not pushed straight away; it
	 * reaches the adapter in onListRefresh.
	 */
	private boolean mCanAddAlbm = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kids_amazing_moment_activity);
		initHeaderByInclude(R.string.kid_classspace_title);
		super.addActionBack();
		// Views are bound here because the user-class branch below already uses
		// mContainerChooseClass and mTxtCurrentClass.
		initialList();
		if (Session.getUserClasses() == 1) {
			mContainerChooseClass.setVisibility(View.VISIBLE);
			// A current class whose rid is "0" is handled like no class at all: the whole-garden
			// label is shown and mRid stays "0".
			if (MainApplication.mCurrentClass != null && !MainApplication.mCurrentClass.getRid().equals("0")) {
				mTxtCurrentClass.setText("当前班级：" + MainApplication.mCurrentClass.getKid_classname());
				mRid = MainApplication.mCurrentClass.getRid();
			}
			else {
				mTxtCurrentClass.setText("当前班级：全园");
			}
			mCanAddAlbm = true;
		}
		else {
			mContainerChooseClass.setVisibility(View.GONE);
			// For any other user-class value the chooser is hidden and the query is fixed to the
			// session's own rid. Of these values, only 2 may add albums.
			mRid = Session.getRid();
			if (Session.getUserClasses() == 2) {
				mCanAddAlbm = true;
			}
		}
		// super.onCreate is called only after mRid, baseList and the adapter are all set, so
		// getParam and getAdapter return their final values from then on.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	@Override
	protected void onListRefresh() {
		// setAddAlbmEnabled ignores repeated requests, so refreshing many times still leaves at
		// most one create-album tile.
		mAdapter.setAddAlbmEnabled(mCanAddAlbm);
	}
	
	private void initialList() {
		mContainerChooseClass = (RelativeLayout) findViewById(R.id.container_choose_class);
		mTxtCurrentClass = (TextView) findViewById(R.id.tv_selected_classs);
		mAdapter = new AmazingMomentAdapter(AmazingMomentActivity.this);
		baseList = (MyListView) findViewById(R.id.kidClassSpaceList);
		baseList.setAdapter(mAdapter);
		
		mContainerChooseClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AmazingMomentActivity.this, ClassesListActivity.class);
				i.putExtra("whole_garden", true);
				i.putExtra("info", "全园");
				// Request code 1024 is the one onActivityResult handles. The extras are read by
				// ClassesListActivity.
				startActivityForResult(i, 1024);
			}
		});
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Example: with class rid "12" selected, the request map is {rid="12"}.
		params.put("rid", mRid);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List kidClassSpaceList = MainApplication.mApi
				.getClassSpaceList(map);
		return kidClassSpaceList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
				case 1024:
					KidsClassBean bean = (KidsClassBean) data.getSerializableExtra("class");
					// Choosing the class that is already shown does nothing and triggers no
					// reload.
					if (!bean.getRid().equals(mRid)) {	// 有变化，可以更新搜索条件进行重新搜索，否则不需要
						// Only user-class value 1 turns the tile on here. The flag reaches the
						// adapter in the next onListRefresh after doRetrieve.
						if (Session.getUserClasses() == 1) {
							mCanAddAlbm = true;
						}
						mTxtCurrentClass.setText("当前班级：" + bean.getKid_classname());
						mRid = bean.getRid();
						this.doRetrieve();
					}
					break;
				default:
					break;
			}
		}
	}
}
