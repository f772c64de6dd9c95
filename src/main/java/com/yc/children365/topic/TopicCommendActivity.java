/*
 * Shows the comments of one topic as a list, with the comment count in the header title. The topic
 * id, the starting count and an is-from-detail flag arrive as intent extras, and the id is the
 * only parameter sent when list data is fetched. TopicCommendListAdapter holds and draws the rows.
 * On each list refresh with data present, GetCommentCountTask fetches the topic again and updates
 * the count in the title. The header reply button opens the reply screen when logged in, otherwise
 * the login screen.
 */
package com.yc.children365.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumSaveReplyIsPic;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicCommendActivity extends BaseListTaskActivity {
	private String	tid			= ""	;
	private int		comm_count	= 0		;
	private TopicCommendListAdapter topicCommendListAdapter;
	private boolean	mIsFromDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both window features are requested before setContentView, since Android rejects feature
		// requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.topiccommendactivity);
		tid 		= this.getIntent().getStringExtra("tid");
		comm_count	= this.getIntent().getIntExtra("comm_count", 0);
		mIsFromDetail = getIntent().getBooleanExtra("is_from_detail", false);
		initHeaderByInclude(getString(R.string.topic_commend)+"("+comm_count+")");
		super.addActionBack();
		addAction(this,"actionTopicCommend",R.id.top_more,R.drawable.btn_top_reply_selector);
		// The adapter and list view are created here, before super.onCreate runs.
		initialList();
		super.onCreate(savedInstanceState);
	}
	
	public void actionBack() {
		super.actionBack();
	}
	
	
	
	@Override
	protected void onListRefresh(){
		// No count refresh is made while the list is empty.
		if(topicCommendListAdapter.getDataSize()>0)
		{
			new GetCommentCountTask().execute();
			
		}
	}
	/**
	 * 初始化List
	 */
	protected void initialList() {
		topicCommendListAdapter = new TopicCommendListAdapter(this);
		baseList = (MyListView) findViewById(R.id.topicCommendList);
		baseList.setAdapter(topicCommendListAdapter);
		
	}
	@Override
	protected BaseListAdapter getAdapter() {
		return topicCommendListAdapter;
	}
	
	/**
	 * 取通用参数
	 */
	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", tid);
		return params;
	}

	/**
	 * 从网络中取数据方法
	 */
	@Override
	protected List<Object> getFromApi(Map<String, Object> params)
			throws Exception {
		return (List) MainApplication.mApi.getTopicCommendList(params);
	}
	
	/**
	 * Bound to the header reply button through addAction in onCreate, under this method's own
	 * name; a guest gets login_type set to 0 before being sent to the login screen.
	 */
	public void actionTopicCommend() {
		MainApplication.currentActivityType = CommConstant.ACTIVITY_TOPIC_TYPE;
		if(Session.isLogined()){
			Intent it = new Intent(TopicCommendActivity.this, ForumSaveReplyIsPic.class);
			it.putExtra("tid", tid);
			it.putExtra("is_from_detail", mIsFromDetail);
			startActivity(it);
		}else{
			MainApplication.login_type = 0;
            DHCUtil.toLoginActivity(this, "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Only a first, non-repeated back press finishes the screen; returning false leaves every
		 // key event unconsumed.
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 this.finish();
		    }
		 return false;
	}
	
	/**
	 * update comment count
	 * 
	 */
	public class GetCommentCountTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> map;
			try {
				map = new HashMap<String, Object>();
				
				Map<String, Object> localParam = new HashMap<String, Object>();
				localParam.put("tid", tid);
				// The empty map made above is replaced by the getTopic result; on any exception
				// the task instead returns a map holding only state -2.
				map = MainApplication.mApi.getTopic(localParam);
			} catch (Exception e) {
				e.printStackTrace();
				map = new HashMap<String, Object>();
				map.put("state", -2);
			}
			return map;
		}
		@Override
		public void onPostExecute(Map<String, Object> result) {
			comm_count = DHCUtil.getInt(result.get("comm_count"));
			// A count of 0 leaves the title unchanged; a count of 12 gives the topic_commend
			// string followed by (12).
			if(comm_count!=0)
				((TextView)findViewById(R.id.top_title)).setText(getString(R.string.topic_commend)+"("+comm_count+")");
		}
		
	}

}
