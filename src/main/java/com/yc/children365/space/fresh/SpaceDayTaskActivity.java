/*
 * Daily task screen. The inherited list loading calls getFromApi, which fetches the task list,
 * counts the finished tasks and sends the count to a Handler. The Handler passes the count to
 * judge, which colours up to three progress cells. At three or more, the fifth list entry's status
 * decides whether the reward button starts SpaceDayTaskListTask to claim coins or only shows an
 * already-claimed toast. Rows 1 and 2 open other screens and rows 3 and 4 show hints. onResume
 * reloads the list each time the screen returns.
 */
package com.yc.children365.space.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.SpaceDayTaskBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.space.SpaceNewThingsActivity;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceDayTaskActivity extends BaseListTaskActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	SpaceDayTaskAdapter mAdapter = null;

	SpaceDayTaskListTask task;

	private TextView task_type_first;
	private TextView task_type_second;
	private TextView task_type_third;
	private ImageButton get_gold_coin;
	private ImageButton get_gold_coin_complet;
	private ImageButton get_gold_coin_ok;

	private LinearLayout bottom_layout;

	private List forumList;
	// Receives the number of finished tasks and updates the progress bar
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			judge(msg.what);
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_daytask_activity);
		initHeaderByInclude("每日任务");
		initView();
		super.addActionBack();
		// The base class onCreate runs after initView has set baseList and the adapter.
		super.onCreate(savedInstanceState);
		
	}

	private void initView() {
		
		mAdapter = new SpaceDayTaskAdapter(this);
		baseList=(MyListView) findViewById(R.id.listview);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(this);
		
		task_type_first = (TextView) findViewById(R.id.tv_space_daytask_typefirst);
		task_type_second = (TextView) findViewById(R.id.tv_space_daytask_typesecond);
		task_type_third = (TextView) findViewById(R.id.tv_space_daytask_typethird);
		get_gold_coin=(ImageButton)findViewById(R.id.get_gold_coin);
		get_gold_coin_ok=(ImageButton)findViewById(R.id.get_goid_coin_ok);
		get_gold_coin_complet=(ImageButton)findViewById(R.id.get_gold_coin_complet);
		
		bottom_layout = (LinearLayout) findViewById(R.id.daytask_bottom);

	}
	/**
	 * For a count of 0 only the bottom bar becomes visible. A count of 1 colours the first cell,
	 * and a count of 2 colours two cells. A count of 3 or more colours all three cells and sets up
	 * the reward button.
	 */
	private void judge(int i) {
		bottom_layout.setVisibility(View.VISIBLE);
		if (i == 1) {
			task_type_first.setBackgroundResource(R.color.orange);
			return;
		} else if (i == 2) {
			task_type_first.setBackgroundResource(R.color.orange);
			task_type_second.setBackgroundResource(R.color.orange);
			return;
		} else if (i >= 3) {
			// For a five-item list, index 4 is the last entry, the one the counting loop in
			// getFromApi skips.
			SpaceDayTaskBean bean = (SpaceDayTaskBean) forumList.get(4);
			task_type_first.setBackgroundResource(R.color.orange);
			task_type_second.setBackgroundResource(R.color.orange);
			task_type_third.setBackgroundResource(R.color.orange);
            // Status 0 shows the active claim button. Any other status shows the completed button,
            // which only repeats a toast.
            if(bean.getTask_status()==0)
            {
            get_gold_coin.setVisibility(View.GONE);
            get_gold_coin_ok.setVisibility(View.VISIBLE);
            get_gold_coin_ok.setClickable(true);
            get_gold_coin_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					task = new SpaceDayTaskListTask();
		    		task.execute();
				}
			});
            }
            else
            {
            	get_gold_coin.setVisibility(View.GONE);
            	get_gold_coin_ok.setVisibility(View.GONE);
            	get_gold_coin_complet.setVisibility(View.VISIBLE);
            	get_gold_coin_complet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			            Toast toast = Toast.makeText(SpaceDayTaskActivity.this, "不要重复领取哦~o(∩_∩)o", Toast.LENGTH_SHORT);
			            toast.show();
					}
				});
            }
			
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The task list request sends no parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception {
		// The loop stops before the last entry and counts statuses 1 and 2 as done. For statuses
		// [1,2,0,1,0] it checks indices 0 to 3, so sum is 3, and judge(3) then sees status 0 at
		// index 4 and shows the claim button.
		int sum = 0;
		forumList = MainApplication.mApi.getSpaceDayTask();
		if (forumList != null) {
			for (int i = 0; i < forumList.size() - 1; i++) {
				SpaceDayTaskBean bean = (SpaceDayTaskBean)forumList.get(i);
				if (bean.getTask_status() == 1 || bean.getTask_status() == 2) {
					sum++;
				}
			}
			// The Handler was created on the main thread with the activity, so this message moves
			// the view updates in judge onto that thread. When the list is null, no message is
			// sent and null is returned.
			handler.sendEmptyMessage(sum);
		}

		return forumList;

	}

	@Override
	public void onClick(View arg0) {
		
		
	}


	/**
	 * Claims the daily reward by sending type 2 and task_type 5 to saveGold and keeping the "ret"
	 * value as text. If the call throws, getCoinResult stays null, but the task still reports OK.
	 */
	public class SpaceDayTaskListTask extends UserTask<Void, String, TaskResult> {
		
		private String getCoinResult;

		@Override
		public TaskResult doInBackground(Void... params) {
			Map<String, Object> mParam = new HashMap<String, Object>();
			mParam.put("type", 2);
			mParam.put("task_type", 5);
			try {
				getCoinResult = MainApplication.mApi.saveGold(mParam).get("ret").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TaskResult.OK;
		}

		@Override
		public void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// Only a "1" result swaps the claim button for the completed one and shows the success
			// toast, so any other result leaves the buttons unchanged.
			if ("1".equals(getCoinResult)) {
				get_gold_coin_ok.setVisibility(View.GONE);
				get_gold_coin_complet.setVisibility(View.VISIBLE);
				
				Toast toast = Toast.makeText(SpaceDayTaskActivity.this, "10金币领取成功", Toast.LENGTH_SHORT);
		        toast.show();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 opens the sign-in screen and position 2 opens the new-things screen.
		// Positions 3 and 4 only show where to do that task.
		switch (position) {
		case 1:
			Intent it = new Intent();
			it.setClass(this, SpaceDayTaskSignIn.class);
			startActivity(it);
			break;
		case 2:
			Intent it2 = new Intent();
			it2.setClass(this, SpaceNewThingsActivity.class);
			startActivity(it2);
			break;
		case 3:
			
			Toast toast1 = Toast.makeText(SpaceDayTaskActivity.this, "请到精选文章分享文章~o(∩_∩)o", Toast.LENGTH_SHORT);
	        toast1.show();
			break;
		case 4:
			Toast toast2 = Toast.makeText(SpaceDayTaskActivity.this, "请到专家在线提问问题~o(∩_∩)o", Toast.LENGTH_SHORT);
	        toast2.show();
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets the progress cells and reward button pick up tasks
		// finished on the screens opened from this list.
		doRetrieve();
		mAdapter.refresh();
	}

}
