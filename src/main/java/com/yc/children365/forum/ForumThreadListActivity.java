/*
 * Shows one forum's thread list, with a header card describing the forum, a filter panel that
 * picks the sort order, and a join toggle. The base list activity builds each request from
 * getParam and loads it through getFromApi. The first successful load also fills `forum`, then a
 * short-lived thread posts to mHandler so ForumThreadMain renders the header on the main thread;
 * later loads fetch threads only. The filter buttons set `where` and call doRetrieve, so the next
 * request carries the new order. The join icon flips is_joins before JoinPaTask sends it, and the
 * task flips it back when the server reply is not positive.
 */
package com.yc.children365.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.Forum;
import com.yc.children365.common.model.ForumThread;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumThreadListActivity extends BaseListTaskActivity {
	private ForumThreadListAdapter forumThreadListAdapter;

	private ImageView fimgThread,thread_meng,thread_is_joins;
	private TextView nameThread;
	private TextView repliesThread;
	private TextView messageThread;
	private TextView forumThreads;
	private TextView joinsThread;
	private  int where = 0;
	private boolean filterFlag = false;
	private LayoutInflater inflater;
	private boolean firstFlag = true;
	private ForumThread forumThread;
	private Forum forum = new Forum();
	private RelativeLayout rl;
	private int is_joins = 0;
	private String fid;
	
	private ImageButton top_title_right_filter;
	private TextView top_title;
	private LinearLayout forum_thread_newest_totle;
	private Button forum_thread_newest_reply;
	private Button forum_thread_newest_issue;
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so both calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.forumthreadlist_activity);
		inflater = LayoutInflater.from(this);
		initHeaderByInclude(R.string.more_pa_tag_title);
		addAction(this, "actionThread",
				R.id.top_more, R.drawable.btn_top_newthread_selector);
		addAction(this, "actionThreadFilter",// 过滤器
				R.id.top_title_right_filter, R.drawable.forum_filter);
		
	    top_title= (TextView) findViewById(R.id.top_title);
	    top_title.setOnClickListener(MengOnClickListener);
		
		
		super.addActionBack();
		// fid identifies the forum for every request here: the list query, the new-thread screen
		// and the join call.
		fid = getIntent().getStringExtra("fid");
		forum_thread_newest_totle = (LinearLayout) findViewById(R.id.forum_thread_newest_totle);
		top_title_right_filter= (ImageButton) findViewById(R.id.top_title_right_filter);
		thread_meng= (ImageView) findViewById(R.id.thread_meng);
		thread_meng.setOnClickListener(MengOnClickListener);
		initialList();
		super.onCreate(savedInstanceState);
		// A Handler built with no arguments is bound to the current (main) thread, so
		// ForumThreadMain, which touches views, runs on the UI thread whichever thread sends the
		// message.
		mHandler = new Handler(){
            public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ForumThreadMain();
            }
    	};
		
	}

	/**
	 * Adds the forum card as a list header before setAdapter is called, since older ListView
	 * versions reject headers added after the adapter.
	 */
	private void initialList() {
		forumThreadListAdapter = new ForumThreadListAdapter(this);
		baseList = (MyListView) findViewById(R.id.forumThreadList);
		rl = (RelativeLayout) inflater.inflate(R.layout.forumthread_main, null);
		baseList.addHeaderView(rl);
		fimgThread = (ImageView) rl.findViewById(R.id.forumFimgForumThread);
		nameThread = (TextView) rl.findViewById(R.id.forumNameForumThread);
		repliesThread = (TextView) rl
				.findViewById(R.id.forumRepliesForumThread);
		messageThread = (TextView) rl
				.findViewById(R.id.forumMessageForumThread);
		forumThreads = (TextView) rl.findViewById(R.id.forumThreadsForumThread);
		joinsThread = (TextView) rl.findViewById(R.id.forumJoinsForumThread);
		thread_is_joins= (ImageView) rl.findViewById(R.id.forumIsJoinsForumThread);
		rl.setOnClickListener(null);
		
		thread_is_joins.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(Session.isLogined()){
					// is_joins is flipped first, because JoinPaTask sends it as the requested
					// state; onPostExecute reverts it if the request fails.
					if(is_joins==1){
						is_joins = 0;
					}else{
						is_joins = 1;
					}
					 new JoinPaTask().execute();
				}else{
					// Setting firstFlag again makes the next getFromApi fetch the forum info, and
					// so is_join, once more.
					firstFlag = true;
					MainApplication.login_type=3;
					DHCUtil.toLoginActivity(ForumThreadListActivity.this, "");
				}
			}
		});
		
		baseList.setAdapter(forumThreadListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	public void actionBack() {
		super.actionBack();
	}
	public void actionThread(){
		if(Session.isLogined()){
			Intent it = new Intent(ForumThreadListActivity.this,ForumNewThreadIsPic.class);
			it.putExtra("fid", fid);
			startActivity(it);
		}else{
			MainApplication.login_type=3;
			DHCUtil.toLoginActivity(ForumThreadListActivity.this, "");
		}
	}
	@Override
	  protected BaseListAdapter getAdapter() {
	    return forumThreadListAdapter;
	  }

	/**
	 * `where` is 0 for newest replies and 1 for newest posts, as the titles set in
	 * MyNewestOnClickListener show.
	 */
	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", fid);
		params.put("where", where);
		return params;
	}
	
	/**
	 * On the first load the API returns a JSONObject with the forum at index 0 and a JSONArray of
	 * threads at index 1; a null or empty reply returns null and leaves firstFlag set, so the next
	 * load tries the forum info again.
	 */
	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		//首次加载需要将forum信息体取出
		List forumThreadList = new ArrayList();
		if(firstFlag){
			List<Object> retAllList = MainApplication.mApi.getForumThreadInfoList(map);
			if(retAllList == null || retAllList.size() < 1 ){
				forumThreadList= null;
			}else{
				JSONObject result = (JSONObject) retAllList.get(0);
				forum.setValue(DHCUtil.toMap(result));
				// The header is not drawn here: a helper thread waits 100 ms and then messages
				// mHandler, which calls ForumThreadMain on the main thread.
				new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                    Thread.sleep(100);
		                    mHandler.sendMessage(mHandler.obtainMessage());
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		       }).start();
				JSONArray resultList = (JSONArray) retAllList.get(1);
				forumThreadList = new ArrayList();
				for (int i = 0; i < resultList.length(); ++i) {
					ForumThread forumThread = new ForumThread();
					result = (JSONObject) resultList.get(i);
					forumThread.setValue(DHCUtil.toMap(result));
					forumThreadList.add(forumThread);
				}
				// firstFlag is cleared only after both parts parsed, so later pages and filter
				// reloads use getForumThreadList alone.
				firstFlag=false;	
			}
		}else{
			forumThreadList = MainApplication.mApi.getForumThreadList(map);
		}
		return forumThreadList;
	}
	
	private OnItemClickListener listOnItemClickHandler = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			try {
				// The adapter index is the list position minus 2 to skip the rows before the first
				// thread; for example, position 2 maps to adapter item 0.
				forumThread = 
				forumThreadListAdapter.getItem(position-2);
				String tid = forumThread.getTid();
				Intent it = new Intent(ForumThreadListActivity.this,
						ForumPostActivity.class);
				it.putExtra("tid", tid);
				startActivity(it);

			} catch (Exception ex) {

			}
		}
	};
	/**
	 * Copies the forum fields into the header card and sets is_joins from the server's is_join, so
	 * the join icon and JoinPaTask start from the server state.
	 */
	private void ForumThreadMain() {
		String fimg = forum.getFimg();
		String name = forum.getName();
		int replies = forum.getReplies();
		String message = forum.getMessage();
		int joins = forum.getJoins();
		int threads = forum.getThreads();
		is_joins = forum.getIs_join();
		String imageUrl;
		nameThread.setText(name);
		
		// Counts above 10000 are shown in units of 万 using integer division: 25300 replies become
		// "回复 2万+", while exactly 10000 still shows "回复 10000".
		if (replies > 10000) {
			replies = replies / 10000;
			repliesThread.setText("回复 "+replies+"万+");
		} else {
			repliesThread.setText("回复 "+replies);
		}
		// Only messages longer than 15 characters are cut, and then to 10 characters plus "..."; a
		// 12-character message stays whole.
		if(message.length()>15){
			message=message.substring(0,10)+"...";
		}
		messageThread.setText(message);
		if (threads > 10000) {
			threads = threads / 10000;
			forumThreads.setText("话题 "+threads+"万+");
		} else {
			forumThreads.setText("话题 "+threads);
		}
		if (joins > 10000) {
			joins = joins / 10000;
			joinsThread.setText(joins + "万+");
		} else {
			joinsThread.setText(joins + "");
		}
		joinsThread.setVisibility(View.VISIBLE);
		imageUrl = DHCUtil.getImageUrl(fimg, 1);
		imageLoader.displayImage(
				imageUrl,
				fimgThread,
				MainApplication.displayPhotoOptions);
		fimgThread.setTag(fimg);
		if(is_joins==1){
			thread_is_joins.setBackgroundResource(R.drawable.thread_add);
		}else{
			thread_is_joins.setBackgroundResource(R.drawable.thread_unadd);
		}
	}
	
	/**
	 * filterFlag tracks whether the panel is open, so each call either opens it or closes it. When
	 * the panel opens, the button matching the current `where` is drawn selected.
	 */
	public void actionThreadFilter(){
    	if(!filterFlag){
			filterFlag = !filterFlag;
			thread_meng.setVisibility(View.VISIBLE);
			forum_thread_newest_totle.setVisibility(View.VISIBLE);
			forum_thread_newest_reply= (Button) findViewById(R.id.forum_thread_newest_reply);
			forum_thread_newest_issue= (Button) findViewById(R.id.forum_thread_newest_issue);
			switch (where) {
			case 0:
				forum_thread_newest_reply.setBackgroundResource(R.drawable.fliter_cell_select);
				forum_thread_newest_reply.setTextColor(Color.WHITE);
				forum_thread_newest_issue.setBackgroundResource(0);
				forum_thread_newest_issue.setTextColor(Color.BLACK);
				break;
			case 1:
				forum_thread_newest_issue.setBackgroundResource(R.drawable.fliter_cell_select);
				forum_thread_newest_issue.setTextColor(Color.WHITE);
				forum_thread_newest_reply.setBackgroundResource(0);
				forum_thread_newest_reply.setTextColor(Color.BLACK);
				break;
			}
			forum_thread_newest_reply.setOnClickListener(MyNewestOnClickListener);
			forum_thread_newest_issue.setOnClickListener(MyNewestOnClickListener);
			top_title_right_filter.setImageResource(R.drawable.forum_filter_sel);
		}else{
			forum_thread_newest_totle.setVisibility(View.GONE);
			thread_meng.setVisibility(View.GONE);
			top_title_right_filter.setImageResource(R.drawable.forum_filter);
			filterFlag = !filterFlag;
		}
    }
    /**
     * Picking an order sets `where`, retitles the screen, closes the panel and reloads through
     * doRetrieve, which reads the new `where` via getParam.
     */
    private View.OnClickListener MyNewestOnClickListener = new View.OnClickListener(){
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.forum_thread_newest_reply:
				where = 0;
				top_title.setText("最新回复");
				break;
			case R.id.forum_thread_newest_issue:
				where = 1;
				top_title.setText("最新发表");
				break;
			}
			filterFlag = false;
			forum_thread_newest_totle.setVisibility(View.GONE);
			thread_meng.setVisibility(View.GONE);
			top_title_right_filter.setImageResource(R.drawable.forum_filter);
			doRetrieve();
		}
	};
	
	/**
	 * A tap on the title toggles the filter panel; a tap on the overlay closes it.
	 */
	private OnClickListener MengOnClickListener = new OnClickListener() {

			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.top_title:
					actionThreadFilter();
					break;
				case R.id.thread_meng:
					thread_meng.setVisibility(View.GONE);
					forum_thread_newest_totle.setVisibility(View.GONE);
					top_title_right_filter.setImageResource(R.drawable.forum_filter);
					// The overlay is visible only while filterFlag is true, so flipping it here
					// leaves it false.
					filterFlag = !filterFlag;
					break;
				
			}
		}
	};
	
	private class JoinPaTask extends
		UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			ForumThreadListActivity.this.onTaskBegin(ForumThreadListActivity.this,
					getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(
				Void... params) {
			// Any exception becomes ret -1 with a failure message, so onPostExecute always
			// receives a map it can read.
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("fid",fid);
				map.put("type", is_joins);
				ret_map = MainApplication.mApi.setJoinPa(map);
			} catch (Exception ex) {
				ex.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "提交失败！");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			ForumThreadListActivity.this.onTaskEnd();
			int ret = DHCUtil.getInt(result.get("ret"));
			// A positive ret confirms the new state, and the icon is redrawn. Otherwise is_joins
			// goes back to its old value; the icon was never changed, so it still matches.
			if (ret > 0) {
				if(is_joins==1){
					thread_is_joins.setBackgroundResource(R.drawable.thread_add);
				}else{
					thread_is_joins.setBackgroundResource(R.drawable.thread_unadd);
				}
			} else {
				if(is_joins==1){
					is_joins=0;
				}else{
					is_joins=1;
				}
			}

		}
	}
}
