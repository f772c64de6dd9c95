/*
 * Shows a class's weekly menu or weekly course plan one day at a time, with two tabs and seven day
 * buttons. onCreate picks the class id either from a class the user chooses or from the session,
 * marks today's button and, if a class is known, loads the menu. GetWeekListTask fetches a week as
 * one list per day in the background and keeps food and course weeks in two fields, so switching
 * tabs within the same class reuses them, while choosing another class clears both. The adapter
 * holds the loaded week, and the day buttons only change which day's list it shows.
 */
package com.yc.children365.kids;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.common.model.KidsWeek;
import com.yc.children365.kids.leader.ClassesListActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidsWeekActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private Button mButLeft;
	private Button mButRight;
	private View mViewThumb;

	private TextView mTxtCurrentClass;
	private RelativeLayout mContainerSelectClass;

	/**
	 * Seven day buttons, index 0 to 6; each carries its index as a tag, which onClick reads back
	 * as the day.
	 */
	private ImageButton mImgWeek[];
	private ListView	mListviewFood;
	private KidsWeekAdapter mAdapter;
	private ImageButton mButBack;
	private List<List<KidsWeek>> mWeekDataCourse;
	private List<List<KidsWeek>> mWeekDataFood;
	/**
	 * Index of the day now shown, 0 to 6; it starts as today and onClick moves it to the tapped
	 * day.
	 */
	private int mTodayOfWeek = -1;
	private int kids_type = 0; // 0 为周食谱 1为周课程
	/**
	 * Tab now shown (0 menu, 1 courses); switchTab compares against it to skip reloading the same
	 * tab.
	 */
	private int index = 0;

	/**
	 * Class id sent to the server; the code treats "0" as no class chosen, and onCreate then skips
	 * the load.
	 */
	private String rid  = "0";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so these calls come
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);	
		super.setContentView(R.layout.kids_week_activity);
		
		mButBack = (ImageButton) super.findViewById(R.id.top_goback);
		mButLeft = (Button) findViewById(R.id.top_title_left);
		mButRight = (Button) findViewById(R.id.top_title_right);
		mViewThumb = super.findViewById(R.id.but_thumb);
		
		mImgWeek = new ImageButton[7];
		mImgWeek[0] = (ImageButton) super.findViewById(R.id.but_kids_week_0);
		mImgWeek[1] = (ImageButton) super.findViewById(R.id.but_kids_week_1);
		mImgWeek[2] = (ImageButton) super.findViewById(R.id.but_kids_week_2);
		mImgWeek[3] = (ImageButton) super.findViewById(R.id.but_kids_week_3);
		mImgWeek[4] = (ImageButton) super.findViewById(R.id.but_kids_week_4);
		mImgWeek[5] = (ImageButton) super.findViewById(R.id.but_kids_week_5);
		mImgWeek[6] = (ImageButton) super.findViewById(R.id.but_kids_week_6);

		
		for (int i = 0; i< mImgWeek.length; i++) {
			mImgWeek[i].setTag(i);
			mImgWeek[i].setOnClickListener(this);
		}
				
		mListviewFood = (ListView) super.findViewById(R.id.listview_kids_week_food);
		mListviewFood.setOnItemClickListener(this);
		
		mAdapter = new KidsWeekAdapter(this);
		mListviewFood.setAdapter(mAdapter);
		
		// 添加头部信息 
		super.addActionOutHeader(this, "actionBack", mButBack, "", R.drawable.btn_top_goback_selector);
		// The strings name this class's methods actionLeft and actionRigth, and the menu tab
		// starts selected to match kids_type 0.
		super.addActionOutHeader1(this, "actionLeft", mButLeft, "健康食谱");
		super.addActionOutHeader1(this, "actionRigth", mButRight, "课程安排");
		mButLeft.setSelected(true);
		// 获取今天是星期几，换算为周一为 0、周日为 6
		mTodayOfWeek = DHCUtil.getWeekofToday();
		// For example, a value of 2 gives 0 and 7 gives 5; 1 or anything lower becomes 6.
		if (mTodayOfWeek > 1) {
			mTodayOfWeek = mTodayOfWeek -2;
		} else 
			mTodayOfWeek = 6;
		mImgWeek[mTodayOfWeek].setSelected(true);
		
		
		mTxtCurrentClass = (TextView) findViewById(R.id.tv_selected_classs);
		mContainerSelectClass = (RelativeLayout) findViewById(R.id.rl_selected_class);
		
		// When getUserClasses() returns 1 the user picks a class from a list; otherwise the class
		// id comes straight from the session and the picker is hidden.
		if (Session.getUserClasses() == 1) {
			mContainerSelectClass.setVisibility(View.VISIBLE);
			mContainerSelectClass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Intent i = new Intent(KidsWeekActivity.this,
							ClassesListActivity.class);
					// Request code 12 is the one onActivityResult matches to read the chosen
					// class.
					KidsWeekActivity.this.startActivityForResult(i,
							12);

				}
			});
		
			// Reuse a class already chosen elsewhere in the app, as long as its id is not "0".
			if (MainApplication.mCurrentClass != null
					&& !MainApplication.mCurrentClass.getRid().equals("0")) {
				mTxtCurrentClass.setText("当前班级：" + MainApplication.mCurrentClass.getKid_classname());
				rid = MainApplication.mCurrentClass.getRid();
			} else {
				mTxtCurrentClass.setText("请选择班级");
			}
		} else {
			mContainerSelectClass.setVisibility(View.GONE);
			rid = Session.getRid();
		}
		
		
		super.onCreate(savedInstanceState);
		
		// 默认取健康食谱
		if (!rid.equals("0"))
			new GetWeekListTask(false).execute();
		
		
	} // end onCreate
	
	// 健康食谱
	public void actionLeft() {
		// 判断是否切换
		switchTab(0);
	
	}
	
	// 课程安排
	public void actionRigth() {
		//判断是否切换
		switchTab(1);
	
	}
	
	/**
	 * Switches between the menu (0) and course (1) tabs, moving the thumb and reloading; a tap on
	 * the tab already shown does nothing. The task is built as same-class, so a week already
	 * cached for that type is shown without a network call.
	 */
	private void switchTab(int tag) {
		
		if (index == tag)
			return ;
		if (tag == 0) {
			mButLeft.setSelected(true);
			mButRight.setSelected(false);
			// kids_type must be set before the task is created, because the task takes it then.
			kids_type = 0;
			DHCUtil.translate(mViewThumb, 1 , 0, 0);
		} else {
			mButLeft.setSelected(false);
			mButRight.setSelected(true);
			kids_type = 1;
			DHCUtil.translate(mViewThumb, 0 , 1, 0);

		}
		// 异步多线程任务
		new GetWeekListTask(true).execute();
		index = tag;
		
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
	}

	/**
	 * 获取回调信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without returned data nothing changes.
		if (data != null) {
			switch (requestCode) {
			case 12:
				final KidsClassBean classBean = (KidsClassBean) data
						.getSerializableExtra("class");
				String id = classBean.getRid();	
				// Reload only for a non-empty id that differs from the current one; the task is
				// built as a class change, so both cached weeks are dropped.
				if (!TextUtils.isEmpty(id) && !id.equals(rid)) {
					rid = id;
					mTxtCurrentClass.setText("当前班级：" + classBean.getKid_classname());
					new GetWeekListTask(false).execute();
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Loads one week for the type captured at construction and hands it to the adapter.
	 * mIsSameClass true means the class is unchanged and a cached week of that type can be
	 * returned; false means the class changed and both caches are cleared first.
	 */
	private class GetWeekListTask extends UserTask<Void, String, List<List<KidsWeek>>> {
		private boolean mIsSameClass;
		private int mType;
		
		public GetWeekListTask(boolean isSameClass) {
			mIsSameClass = isSameClass;
			mType = kids_type;
		}
		
		@Override
		public void onPreExecute() {
			// Shows the loading indicator for a class change, or when the cache for the tab in
			// kids_type is still empty.
			if (!mIsSameClass || (mIsSameClass && (kids_type == 1 && mWeekDataCourse == null)) ||
					(kids_type == 0 && mWeekDataFood == null)) {
				onTaskBegin("正在努力加载数据...");
			}
		}
		
		@Override
		public List<List<KidsWeek>> doInBackground(Void... params) {
			List<List<KidsWeek>> list = null;
			try {
				Map<String, Object>  map = new HashMap<String, Object>();
				map.put("rid",  rid);
				// The week type goes to the server as well, so food and course weeks come from the
				// same call.
				map.put("week_type", mType);
				
				if (mIsSameClass) {
					if (mType == 1 && mWeekDataCourse != null) {
						return mWeekDataCourse;
					} else if (mType == 0 && mWeekDataFood != null) {
						return mWeekDataFood;
					}
				} else {
					mWeekDataCourse = null;
					mWeekDataFood = null;
				}
				
				list = MainApplication.mApi.getWeekList(map);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		
		}
		
		@Override
		public void onPostExecute(List<List<KidsWeek>> result) {
			KidsWeekActivity.this.onTaskEnd();
			if (!isCancelled()) {
				// A null or empty result keeps the old cache and adapter contents.
				if (result != null && result.size() > 0) {
					
					if (mType == 1) 
						mWeekDataCourse = result;
					else if (mType == 0)
						mWeekDataFood = result;
					// Only the tab still shown gets the result; a late answer for the other tab is
					// just cached.
					if (mType == kids_type)
						mAdapter.setWeekData(result, mTodayOfWeek);
				}
			}
		}
		
	}
	

	// 按所点的星期切换显示的数据
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			int day = DHCUtil.getInt(v.getTag());
			// Tapping the day already shown does nothing.
			if (mTodayOfWeek == day)
				return ;
			
			// Clear every button, then select the tapped one, so only one day is highlighted.
			for (int i = 0; i< mImgWeek.length; i++) {
				mImgWeek[i].setSelected(false);
				if (mImgWeek[i] == v) 
					mImgWeek[i].setSelected(true);
			}
			
			mAdapter.refreshByDay(day);
			mTodayOfWeek = day;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id equals the position here because the adapter's getItemId returns the position.
		showDialog(mAdapter.getItem((int)id).getName(), mAdapter.getItem((int)id).getContent());
		
	}

}
