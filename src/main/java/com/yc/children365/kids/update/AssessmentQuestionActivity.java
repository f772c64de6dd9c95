/*
 * Runs an assessment questionnaire in a ViewPager, one question per page, and submits the answers.
 * AssessmentQuestionTask loads all questions and builds one answer map per question, but the
 * adapter gets only the first page at first. Each next click in the adapter appends the following
 * question and moves to it. After the last question, a dialog and the top button call Complete,
 * which sends the adapter's answers through sendAssessmentAnswerTask and opens the report on
 * success. question_list and assessmentQuestionList share indexes and are filled together.
 */
package com.yc.children365.kids.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.AssessmentQuestion;
import com.yc.children365.common.module.FixedSpeedScroller;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.JsonUtils;
import com.yc.children365.utility.UserTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AssessmentQuestionActivity extends BaseActivity{
	private KidsAssessmentQuestionAdapter adapter;
	/**
	 * Snapshot of the adapter's answers, taken in Complete and read by the send task in the
	 * background.
	 */
	private ArrayList<Object> answer_list;
	private List<AssessmentQuestion> assessmentQuestionList;
	private String assessment_id;
	private ViewPager assessmentPager;
	private AsyncTask<Void, String, List<AssessmentQuestion>> uploadTask;
	private ArrayList<Object> question_list;
	/**
	 * Set while a submission is in flight or after it succeeded, so Complete starts no second
	 * send; a failed send clears it to allow a retry.
	 */
	private boolean firstFlag = false;
	private ImageButton top_menu_button;		
	private ViewPager.OnPageChangeListener MyOnpagerChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		initView();
		initHeaderByInclude(R.string.kid_assessment_title);
		super.addActionBack();
		super.addAction(this,
				"Complete",R.id.top_more,R.drawable.btn_top_send_selector);
		top_menu_button = (ImageButton) findViewById(R.id.top_more);
		// The submit button stays hidden until next is clicked on the last question.
		top_menu_button.setVisibility(View.GONE);
		assessment_id = getIntent().getStringExtra("assessment_id");
		// The question load is kept in a field so onDestroy can cancel it.
		uploadTask =new AssessmentQuestionTask().execute();		
		super.finishByReceiver();

	}
	@Override
	public void actionBack() {
		super.actionBack();
	}

    public void Complete(){
    	answer_list = adapter.getQuestion_list();	
    	if(!firstFlag){
    		new sendAssessmentAnswerTask().execute();
    	}
    }
    
   public   void initView(){
    	setContentView(R.layout.kids_assessment_activity);
   		assessmentPager = (ViewPager) findViewById(R.id.pager_kids_assessment);
		// swap in a scroller with a fixed page-change duration
		try {
		    // Replaces the pager's private mScroller through reflection with a FixedSpeedScroller
		    // lasting 300 ms. If the field is missing or inaccessible, the exception is ignored
		    // and the default scroller remains.
		    Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(assessmentPager.getContext(),
									 new LinearInterpolator());
			mScroller.setmDuration(300);
			mField.set(assessmentPager, mScroller);
			} catch (Exception e) {
			}
		adapter = new KidsAssessmentQuestionAdapter(this) ;
		assessmentPager.setAdapter(adapter);
		adapter.setClickNextListener (new KidsAssessmentQuestionAdapter.ClickBtnNextListener() {
			
			@Override
			public void clickBtn(int pos) {
		
				// Pages are appended one at a time. Example with 5 questions and one page loaded:
				// clicking next on page 0 gives currenCount 1, currenSize 1 and pagerpos 0, so
				// question 1 is added and shown. On page 4 with all 5 loaded, currenCount 5 is not
				// below 5, so the submit dialog appears instead.
				int currenCount = pos+1;
				int currenSize = adapter.getCount();
				int pagerpos = assessmentPager.getCurrentItem();
				// A page is appended only when the user is on the last loaded page and questions
				// remain, so going back to an earlier page and clicking next adds no duplicate.
				if((pagerpos+1)==currenSize && currenSize < assessmentQuestionList.size()){
					adapter.addDataItem(assessmentQuestionList.get(currenCount),question_list.get(currenCount));		

				}
	
					adapter.notifyDataSetChanged();					
		
				if(currenCount<assessmentQuestionList.size()){
			    assessmentPager.setCurrentItem(currenCount);
				}
				else{
					top_menu_button.setVisibility(View.VISIBLE);
					AlertDialog.Builder builder = new AlertDialog.Builder(AssessmentQuestionActivity.this);
					builder.setMessage("测评结束，如果确认无误，请点击提交");
					builder.setNegativeButton("取消", null);
					builder.setTitle("温馨提示");
					builder.setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Complete();
							
						}
					});
					builder.show();

			        }
			}
		});
		assessmentPager.setOnPageChangeListener(MyOnpagerChangeListener);
    }
    
    class AssessmentQuestionTask extends AsyncTask<Void, String, List<AssessmentQuestion>> {
       
		@Override
		public void onPreExecute() {
			onTaskBegin(AssessmentQuestionActivity.this,
					getString(R.string.system_getlist_task_begin_string));
		}
		@Override
		public List<AssessmentQuestion> doInBackground(Void[] arg0) {
        Map<String, Object> map = new HashMap<String, Object>();
        // This local list shadows the field, which is set only on the UI thread in onPostExecute.
        // On an exception null is returned, and onPostExecute treats that like an empty result.
        List<AssessmentQuestion> assessmentQuestionList = null;
        map.put("assessment_id", assessment_id);
        try{
        	assessmentQuestionList = MainApplication.mApi.getAssessmentQuestionList(map);	
        }catch (Exception e) {
        	onTaskEnd();
			e.printStackTrace();
		}

			return assessmentQuestionList;
		}
		@Override
		public void onPostExecute(List<AssessmentQuestion> result) {
			onTaskEnd();
		  if(isCancelled())
			  return;
		  if(result==null || result.size()<1){
			  return ;
		  }
		  else{
			  assessmentQuestionList = result;
			  question_list = new ArrayList<Object>();
			  // Each question gets its own map starting at answer_id "-1"; the adapter receives
			  // these maps alongside each page.
			  for(int i=0;i<result.size();i++){
				   Map<String,Object> item = new HashMap<String,Object>(); 
				   item.put("answer_id", "-1");
				   question_list.add(item);
			  }
			   // The adapter receives the full question list here, though only the first page is
			   // added.
			   adapter.getQuestionCount(assessmentQuestionList);	
		       adapter.addDataItem(assessmentQuestionList.get(0),question_list.get(0));
			   adapter.notifyDataSetChanged();			  

		  }
		}
    }
    class sendAssessmentAnswerTask extends UserTask<Void, String, Map<String,Object>> {
		@Override
		public void onPreExecute() {
			// Setting the flag before the request blocks a second Complete while this one runs.
			firstFlag = true;
			onTaskBegin(AssessmentQuestionActivity.this,
					getString(R.string.system_task_begin_string));
		}		
		@Override
		public Map<String,Object> doInBackground(Void[] arg0) {
			 Map<String,Object> map = new HashMap<String,Object>();
			 Map<String,Object> responseMap = null;
			 map.put("assessment_id", assessment_id);
			 try {
				 // If conversion to JSON fails, the request is still sent, just without the
				 // question entry.
				 JSONArray ja = JsonUtils.getJSONArray(answer_list);
				 map.put("question", ja);
			 }
			 catch (JSONException e) {
					e.printStackTrace();
			 }
			try {
				 // A thrown exception leaves responseMap null, which onPostExecute reports as a
				 // failed submission.
				 responseMap = MainApplication.mApi.sendAssessmentAnswer(map);
			}catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
			}
		 
			  return responseMap;
		}	
		@Override
		public void onPostExecute(Map<String,Object> result) {
			onTaskEnd();
			 if(isCancelled()){
				 return;
			 } 
			  if(result == null){
				  MainApplication.ShowCustomToast(AssessmentQuestionActivity.this, "提交失败");
					firstFlag = false;
			  }else{
		int ret = DHCUtil.getInt(result.get("ret"));
		// Only a positive ret counts as success; it opens the report page for this assessment and
		// sets the shared activity state to refresh.
		if(ret>0){
			firstFlag = true;
			Intent it = new Intent();
			it.setClass(AssessmentQuestionActivity.this, AssessmentReportWebActivity.class);
			it.putExtra("assessment_id", assessment_id);
			startActivity(it);
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
		}
			 else{ 
					MainApplication.ShowCustomToast(AssessmentQuestionActivity.this, "提交失败");
					firstFlag = false;
				}
			 }
		}
    }
	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the load, and onPostExecute returns early for a cancelled
		// task.
		if(uploadTask != null){
			uploadTask.cancel(true);
		}
		super.onDestroy();
	}

}
