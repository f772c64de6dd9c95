/*
 * Screen where a teacher ticks babies in a grid and returns the list, with each baby's selection
 * flag, to the caller under the "babyid" extra. The list comes from the launching intent under
 * that same key. When that is missing or empty, it comes from a network task instead. Tapping a
 * cell toggles that baby's isSelected between 0 and 1, and the header's chooseAll action selects
 * every baby or clears every baby. Leaving by the back key or the back action puts the adapter's
 * list into the result with RESULT_OK.
 */
package com.yc.children365.kids.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidBabyName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝宝名字选择页面
 * 
 */
public class KidBabyNameActivity extends BaseActivity {

	private GridView mGridView;
	private KidBabyNameListAdapter mAdapter;
	private ImageButton mButChooseAll = null;
	private List<KidBabyName> mBabyNameList = new ArrayList<KidBabyName>();
	/**
	 * True from the network task's onPreExecute until its onPostExecute; chooseAll does nothing
	 * while it is set.
	 */
	private boolean mIsGettingDataFromNet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kidteacherbabyname_activiry);
		mBabyNameList = (List<KidBabyName>) this.getIntent()
				.getSerializableExtra("babyid");
		initHeaderByInclude(R.string.kid_teacher_babyinfo_babyname);
		this.addAction(this, "chooseAll", R.id.top_more,
				R.drawable.baby_select_selector);
		super.addActionBack();
		initialList();

		// 设置chooseAll按钮选中状态
		mButChooseAll.setSelected(isChooseAll());
		if (mBabyNameList != null && mBabyNameList.size() > 0) {
			// 界面传过来宝宝名字数据
			mAdapter.addData(mBabyNameList);
			mAdapter.refresh();
		} else {
			// 没有宝宝，去网络取数据
			GetBabyNameListTask getBabyNameListTask = new GetBabyNameListTask();
			getBabyNameListTask.execute();
		}
	}

	/**
	 * 判断是否所有宝宝都已选中
	 */
	private boolean isChooseAll() {
		// Starts true, so a non-null empty list counts as all chosen; the first baby with
		// isSelected 0 makes it false.
		boolean ret = true;

		if (mBabyNameList != null) {
			for (KidBabyName babyName : mBabyNameList) {
				if (babyName.getIsSelected() == 0) {
					ret = false;
					break;
				}
			}
		} else {
			ret = false;
		}

		return ret;
	}

	@Override
	public void actionBack() {
		Intent backIntent = new Intent();
		// 取出宝宝列表，并且存到Intent里
		mBabyNameList = mAdapter.getKidBabyNameList();
		backIntent.putExtra("babyid", (Serializable) mBabyNameList);
		setResult(Activity.RESULT_OK, backIntent);
		finish();
	}

	/**
	 * 选择所有的宝宝
	 */
	public void chooseAll() {
		if (!mIsGettingDataFromNet && mBabyNameList != null) {
			// 按钮状态取非
			mButChooseAll.setSelected(!isChooseAll());

			// Nothing has changed yet, so this still sees the state from before the click.
			if (!isChooseAll()) {
				for (KidBabyName babyName : mBabyNameList) {
					babyName.setIsSelected(1);
				}
			} else {
				for (KidBabyName babyName : mBabyNameList) {
					babyName.setIsSelected(0);
				}
			}
			mAdapter.refresh();
		}
	}

	/**
	 * 表格初始化
	 */
	protected void initialList() {
		mAdapter = new KidBabyNameListAdapter(this);
		mGridView = (GridView) findViewById(R.id.kidBabyNameList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(listOnItemClickHandler);

		mButChooseAll = (ImageButton) findViewById(R.id.top_more);
	}

	private class GetBabyNameListTask extends AsyncTask<Void, String, TaskResult> {

		@Override
		public void onPreExecute() {
			mIsGettingDataFromNet = true;
			onTaskBegin("正在努力加载数据...");
		}

		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// Asks for the first page of 10 rows only; babies beyond that are not fetched
				// here.
				map.put("start_row", 1);
				map.put("rows_per_page", 10);
				map.put("rid", Session.getRid());
				// Assigned on the background thread and read in onPostExecute; on an exception the
				// old value stays.
				mBabyNameList = MainApplication.mApi.getBabyNameList(map);
			} catch (Exception e1) {
				e1.printStackTrace();
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}

		@Override
		public void onPostExecute(TaskResult result) {
			mIsGettingDataFromNet = false;
			onTaskEnd();
			// On failure or an empty result the grid stays empty and no message is shown.
			if (result == TaskResult.OK && mBabyNameList != null
					&& mBabyNameList.size() > 0) {
				mAdapter.addData(mBabyNameList);
				mAdapter.refresh();
			}

		}
	}

	OnItemClickListener listOnItemClickHandler = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The id equals the position (see getItemId), so it indexes the adapter directly.
			int listPos = (int) id;
			try {
				KidBabyName kidbabyName = mAdapter.getItem(listPos);
				// Any non-zero flag becomes 0 and 0 becomes 1. A null item throws, and the catch
				// below swallows it, so the tap does nothing.
				kidbabyName.setIsSelected(kidbabyName.getIsSelected() == 0 ? 1
						: 0);
				mAdapter.refresh();
			} catch (Exception e) {
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// actionBack sets the result and finishes before the key is passed on to the default
			// handling.
			this.actionBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
