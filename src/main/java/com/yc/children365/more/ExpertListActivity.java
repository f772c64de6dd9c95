/*
 * Shows a ranked list of users under three tabs, plus a user search, in one list view driven by
 * BaseListTaskActivity. A tab tap sets type and clickType, and getData asks the base class to
 * fetch. The base class then calls getParam, getFromApi and getAdapter, each of which branches on
 * clickType: 0 for tab lists, 1 for search. refreshList fills whichever of the two adapters
 * matches clickType. A cursor image under the tabs is placed by initImageView and slid by
 * moveTranslateAnimation, and mIsSearching blocks tab taps while a search fetch is pending.
 */
package com.yc.children365.more;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseListTaskActivity {

	private EditText search_editText;
	private ImageView search_button;
	private MyClickListener myClickListener;
	private MySearchClickListener mySearchClickListener;
	/**
	 * 0 while a tab list is shown and 1 after a search; it selects the adapter, the request
	 * parameters and the API call.
	 */
	private int clickType = 0;
	private ExpertListAdapter trophyadapter;
	private SearcherUserListAdapter SearcherUserListAdapter;
	private ImageView ib_trophy_grassroot;
	private ImageView ib_trophy_expert;
	private ImageView ib_trophy_daren;
	/**
	 * Value sent as "type": 2 for the first tab, 1 for the second and 3 for the third; it starts
	 * at 2 to match the first tab, which initialList preselects.
	 */
	private int type = 2;
	/**
	 * Handed to ExpertListAdapter.setType, where 1 makes rows show a level icon; the first and
	 * third tabs use 1, the second uses 0.
	 */
	private int indexType;
	private InputMethodManager imm;
	//图片滚动
	private ImageView cursor;                                // 动画图片
    private int offset = 0;                          // 动画图片偏移量
    private int currentIndex = 0;                         // 当前页卡编号
	private int bmpW;                                // 动画图片宽度 

	private ImageView lastView = null;             //记录点中对应的ImageView
	
	/**
	 * Set in getFromApi when a search fetch starts and cleared in onListRefresh.
	 */
	private boolean mIsSearching = false;          //标记当前正在搜索用户
   
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.expert_activity);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		initHeaderByInclude(R.string.nav_expert_title);
		
		super.addActionBack();
		// Starts with the adapter type of the first tab, which initialList passes to the adapter.
		indexType = 1;
		//添加滚动图片
		initImageView();
		
		// 添加列表
		initialList();

		// Must come after initialList, which assigns search_editText; before that call the field
		// is still null.
		imm.hideSoftInputFromWindow(search_editText.getWindowToken(), 0);
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public void actionBack() {
		super.actionBack();
	}
	

	/**
	 * 初始化列表
	 */
	public void initialList()
	{
		baseList = (MyListView)findViewById(R.id.troplist);
		
		// Both adapters live as long as the activity; only the one matching clickType is attached
		// to the list at a time.
		trophyadapter = new ExpertListAdapter(this);
		SearcherUserListAdapter = new SearcherUserListAdapter(this);
		ib_trophy_daren = (ImageView)findViewById(R.id.ib_trophy_daren);
		ib_trophy_expert = (ImageView)findViewById(R.id.ib_trophy_expert);
		ib_trophy_grassroot = (ImageView)findViewById(R.id.ib_trophy_grassroot);
		// 动画图片
        cursor = (ImageView) findViewById(R.id.tab2_bg);
		// The first tab starts selected, so tapping it again in list mode is ignored as a repeat.
		lastView = ib_trophy_daren;
		
		search_editText = (EditText)findViewById(R.id.search_editText);
		search_button = (ImageView)findViewById(R.id.search_button);
		
		myClickListener = new MyClickListener();

		mySearchClickListener = new MySearchClickListener();
		search_button.setOnClickListener(mySearchClickListener);
		
		trophyadapter.setType(indexType);
		
		ib_trophy_daren.setOnClickListener(myClickListener);
		ib_trophy_expert.setOnClickListener(myClickListener);
		ib_trophy_grassroot.setOnClickListener(myClickListener);
		ib_trophy_daren.setImageResource(R.drawable.expert_daren);
		
	}
	
	
	/**
	 * 初始化滚动图片
	 */
	private void initImageView() 
	{
		// 动画图片
        cursor = (ImageView) findViewById(R.id.tab2_bg);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.msg_remind_selected_small).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Left margin that centres the cursor bitmap within one third of the screen: with a
        // 720-pixel screen and a 60-pixel bitmap, offset = (240 - 60) / 2 = 90.
        offset = (screenW / 3 - bmpW) / 2;
        
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset * 1, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
	}


	/**
	 * 根据类型获取适配器
	 */
	@Override
	protected BaseListAdapter getAdapter() {
		
		return clickType == 0 ? trophyadapter : SearcherUserListAdapter;
	}
	
	/*
	 * 根据类型 索取数据
	 */
	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A search sends only the typed text as "where"; a tab list sends only the tab's type.
		if(clickType == 1){
			params.put("where",search_editText.getText().toString());
		}else{
			params.put("type",type);
		}
		return params;
	}
	
	/**
	 * 通过 类型 选择 需要  获取列表
	 */
	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		//判断是需要搜索还是列表
		List trophyList = null;
		if (clickType == 1) {
			// Marks a search as pending, so tab taps are ignored until onListRefresh clears the
			// flag.
			mIsSearching = true;
			trophyList = MainApplication.mApi.getSearchUserList(map);
		}else{
			trophyList = MainApplication.mApi.getExpertList(map);
		}
		return trophyList;
	}
	
	/**
	 * 刷新列表时清除搜索标记
	 */
	@Override
	protected void onListRefresh(){
		if(mIsSearching){
			mIsSearching = false;
		}
	};
	
	/*
	 * 控制滚动图片的方向移动
	 */
	private void moveTranslateAnimation(int index) {
		// Distance between neighbouring tab positions: the margin on both sides plus the bitmap
		// width. With offset 90 and width 60 it is 240, and two is 480.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        
        Animation animation = null;
        
        // Each animation runs from the cursor's current tab position to the new one, measured from
        // its matrix start; tapping the tab already at currentIndex leaves animation null, so
        // nothing moves.
        if(index == 0){
        	if (currentIndex == 1) {
        		animation = new TranslateAnimation(one, 0, 0, 0);}
        	else if (currentIndex == 2) {
        		animation = new TranslateAnimation(two, 0, 0, 0);}
        }
        
        if( index == 1){
        	if (currentIndex == 0) {
    			animation = new TranslateAnimation(0, one, 0, 0);}
    		else if (currentIndex == 2) {
    			animation = new TranslateAnimation(two, one, 0, 0);}
        }
        
        if( index == 2){
        	if (currentIndex == 0) {
    			animation = new TranslateAnimation(0, two, 0, 0);}
    		else if (currentIndex == 1) {
    			animation = new TranslateAnimation(one, two, 0, 0);}
        }
        
        // Updated even when no animation runs, so the next move starts from the right tab.
        currentIndex = index;
        if(animation != null)
        {
	        animation.setFillAfter(true);// True:图片停在动画结束位置
	        animation.setDuration(300);
	        cursor.startAnimation(animation);
        }
	}

	//取得数据处理
	public void getData()
	{
		// Tells refreshList to empty the active adapter before adding rows, so a new tab or search
		// replaces the old rows instead of appending to them.
		needClearList = true;
		super.doRetrieve();
	}
	
	@Override
	public void refreshList(List<Object> _innerList)
	{
		//根据需求 判断是 搜索还是列表
		if ( needClearList )
		{
			if(clickType == 0)
				trophyadapter.clearData();
			else
				SearcherUserListAdapter.clearData();
			
			needClearList = false;
		}
		
		if(clickType == 0)
		{
			// Row count before appending; selecting it after setAdapter scrolls to the first new
			// row. For example, 20 rows plus 10 new ones gives selection 20.
			int curentIndex = trophyadapter.getCount();
			
			trophyadapter.addData(_innerList);
			
			baseList.setAdapter(trophyadapter);
			
			baseList.setSelection(curentIndex);
			
		}else
		{
			int curentIndex = SearcherUserListAdapter.getCount();
			
			SearcherUserListAdapter.addData(_innerList);
			
			baseList.setAdapter(SearcherUserListAdapter);
			
			baseList.setSelection(curentIndex);
		}
		
	}
		
	/**
	 * Switches between the three tabs. Taps are ignored during a search, and a repeat tap on the
	 * selected tab is ignored while its list shows, by comparing view ids through lastView.
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(mIsSearching){
				return;
			}
			//对重复点击给予不操作
			if(clickType == 0 && lastView.getId() == v.getId())
			{
				return;
			}
			int indx = 0;
			clickType = 0;
			//清除列表的当前所有以前数据
			ib_trophy_daren.setImageResource(R.drawable.expert_daren_unsel);
			ib_trophy_expert.setImageResource(R.drawable.expert_expert_unsel);
			ib_trophy_grassroot.setImageResource(R.drawable.expert_grassroot_unsel);
			
			trophyadapter.clearData();
			trophyadapter.refresh();
			
			switch (v.getId()) {
			case R.id.ib_trophy_daren:
				ib_trophy_daren.setImageResource(R.drawable.expert_daren);
				type = 2;
				indexType = 1;
				indx = 0;
				//采用一个内部标记符,记录谁被选中
				lastView = ib_trophy_daren;
				break;

			case R.id.ib_trophy_expert:
				ib_trophy_expert.setImageResource(R.drawable.expert_expert);
				type = 1;
				indexType = 0;
				indx= 1;
				//采用一个内部标记符,记录谁被选中
				lastView = ib_trophy_expert;
				break;

			case R.id.ib_trophy_grassroot:
				ib_trophy_grassroot.setImageResource(R.drawable.expert_grassroot);
				type = 3;
				indexType = 1;
				indx = 2;
				//采用一个内部标记符,记录谁被选中
				lastView = ib_trophy_grassroot;
				break;
			}
			//对动画图片 显示内容
			moveTranslateAnimation(indx);
			//对搜索栏 数据清除
			search_editText.setText(null);
			//设置适配器当前的 类型
			trophyadapter.setType(indexType);
			//取得数据处理
			imm.hideSoftInputFromWindow(search_editText.getWindowToken(), 0);
			getData();
		}
	}
	/*
	 *  针对搜索 进行数据的获取
	 */
	class MySearchClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//判断用户输入的当前搜索值 是否为空或者null
			if(search_editText.getText().toString() == null || search_editText.getText().toString().equals(""))
			{
				MainApplication.ShowCustomToast("搜索内容不能为空");
				return;
			}
			//列表改为 搜索类型
			clickType = 1;
			//清除列表数据
			trophyadapter.clearData();
			trophyadapter.refresh();
			SearcherUserListAdapter.clearData();
			SearcherUserListAdapter.refresh();
			
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(search_editText.getWindowToken(), 0);  
			
			//取得数据处理
			getData();
		}
	}
	
	
}
