/*
 * Shows the kindergarten's classes so one can be picked, and hands the pick back to the caller as
 * a result extra while also storing it in MainApplication.mCurrentClass. onCreate builds the list
 * and reads the optional "whole_garden" and "info" extras, then starts GetClassesListTask. That
 * task fetches the class list page by page in doInBackground and gives the merged list to the
 * adapter in onPostExecute. When whole_garden is set, an extra entry with rid "0" and the info
 * label is put at the top of the list.
 */
package com.yc.children365.kids.leader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 园长app的选择班级页面 
 */
public class ClassesListActivity extends BaseActivity {
	
	/**
	 * Extra key under which the chosen KidsClassBean is put into the result Intent.
	 */
	public static final String KID_CLASSES = "class" ;
	/**
	 * Request parameter names for the paged class-list call; startRow carries a page number,
	 * counting from 1.
	 */
	public static final String startRow = "start_row" ;
	public static final String rowPerPage = "rows_per_page" ;
	private KidsClassBean KidsClassBean ;

	private KidsClassListAdapter KidsClassListAdapter ;
	private ListView classesList ;
	private List<KidsClassBean> classList = new ArrayList<KidsClassBean>();
	private boolean mIsNeedWholeGarden = false ;
	/**
	 * Label for the whole-garden row, replaced only by a non-empty "info" extra.
	 */
	private String info = "全园" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		requestWindowFeature( Window.FEATURE_PROGRESS);
		setContentView(R.layout.classes_list_activity);
		initHeaderByInclude(R.string.kid_leader_classes_list);
		super .addActionBack();
		initialList() ;
		//执行远程请求 
		new GetClassesListTask().execute() ;
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	//初始化班级列表 
	protected void initialList() {
		
		KidsClassListAdapter = new KidsClassListAdapter(this ,true) ;
		classesList = (ListView)findViewById(R.id.classesList) ;
		classesList.setAdapter(KidsClassListAdapter) ;
		classesList.setOnItemClickListener(listOnItemClickHandler) ;
		// These extras are read before the task is started in onCreate, so mIsNeedWholeGarden is
		// already set when onPostExecute reads it.
		mIsNeedWholeGarden = getIntent().getBooleanExtra("whole_garden", false) ;
		String s = getIntent().getStringExtra("info") ;
		if(!TextUtils.isEmpty(s))
			info = s ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view, int position, long id){
			try{
				// The adapter's getItemId returns the position, so id works as a list index here;
				// any exception is swallowed, and finish still runs without a result having been
				// set.
				KidsClassBean = KidsClassListAdapter.getItem((int)id) ;
				Intent backIntent = new Intent() ;
				backIntent.putExtra(KID_CLASSES, KidsClassBean);
				setResult(RESULT_OK, backIntent) ;
				MainApplication.mCurrentClass = KidsClassBean ;
			}catch(Exception e){
				
			}
			finish() ;
		}
	};
	
	//获取宝贝班级信息列表 
	private class GetClassesListTask extends UserTask<Void, String, TaskResult> {

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_getlist_task_begin_string)) ;
		}

		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(startRow, 1);
				map.put(rowPerPage, 10);
				map.put("kid", Session.getKid());

				classList = MainApplication.mApi.getKidsClassList(map);
				// Pages of ten are asked for until one comes back short, so every class is listed.
				List<KidsClassBean> page = classList;
				// Example with 23 classes: page 1 gives 10, page 2 gives 10 and page 3 gives 3, so
				// the loop stops with 23. With exactly 20 classes, one more call returns 0 items
				// and ends the loop.
				for (int start = 2; page.size() == 10; start++) {
					map.put(startRow, start);
					page = MainApplication.mApi.getKidsClassList(map);
					classList.addAll(page);
				}
			}catch(Exception e){
				onTaskEnd() ;
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}
		
		@Override
		public void onPostExecute(TaskResult result){
			onTaskEnd();
			// On failure or an empty result nothing is added, so the whole-garden row only appears
			// next to at least one real class.
			if(result == TaskResult.OK && classList != null && classList.size() > 0){
				if(mIsNeedWholeGarden)
				{
					KidsClassBean b = new KidsClassBean() ;
					b.setRid("0") ;
					b.setKid_classname(info) ;
					// Index 0 puts it first, so clicking the top row returns the bean with rid
					// "0".
					classList.add(0, b) ;
				}
				KidsClassListAdapter.addData(classList) ;
				KidsClassListAdapter.refresh();
			}
		}
	}

}
