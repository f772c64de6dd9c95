/*
 * Binds forum rows and lets the user join or leave a forum from each row. getView fills a recycled
 * row and attaches a click listener to its join icon. That click stores the forum id and the
 * target state in adapter fields, then starts JoinPaTask. The task posts them to the API and, on
 * success, updates the join flag of each forum with that id before redrawing. Users who are not
 * logged in are sent to the login screen instead.
 */
package com.yc.children365.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.Forum;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListAdapter extends BaseListAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<Forum> forumList = new ArrayList<Forum>();
	/**
	 * Join state to request, 1 to join or 0 to leave; set by the row click just before JoinPaTask
	 * starts and read by the task in the background and on completion.
	 */
	private int sendAttention = 0;
	/**
	 * Forum id of the last tapped join icon, shared with JoinPaTask in the same way as
	 * sendAttention.
	 */
	private String fid;


	public ForumListAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount()
	{
		return this.forumList.size();
	}

	public Forum getItem(int position)
	{
		return position >= this.forumList.size() ? null : (Forum)this.forumList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row keeps its layout params.
			convertView = this.inflater.inflate(R.layout.forum_item, parent, false);
			holder = new ViewHolder();
			holder.fimg = ((ImageView)convertView.findViewById(R.id.forumfimg));
			holder.replies = ((TextView)convertView.findViewById(R.id.forumreplies));
			holder.name = ((TextView)convertView.findViewById(R.id.forumname));
			holder.message = ((TextView)convertView.findViewById(R.id.forummessage));
			holder.joins = ((TextView)convertView.findViewById(R.id.forumjoins));
			holder.is_join = ((ImageView)convertView.findViewById(R.id.paAdd));
		

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Forum forum = (Forum)this.forumList.get(position);
		String imageUrl = DHCUtil.getImageUrl(forum.getFimg(), 1);
		this.imageLoader.displayImage(imageUrl, holder.fimg, MainApplication.displayAmazingMomentDefault);
		holder.fimg.setTag(Integer.valueOf(position));

		int repliesCount = forum.getReplies();
		// Above 10,000 replies the count is shown in whole units of ten thousand, truncated:
		// 25,300 gives 2, so "2万+个回复". Exactly 10,000 stays "10000个回复".
		String repliesStr = repliesCount>10000?(repliesCount/10000) + "万+个回复":repliesCount+"个回复";
		holder.replies.setText(repliesStr);

		String fname = forum.getName();
		holder.name.setText(fname);

		String msg = forum.getMessage();
		holder.message.setText(msg);

		holder.joins.setText(forum.getJoins()+"人");
		// The join icon background is set only when logged in; when logged out it is left
		// untouched here.
		if (Session.isLogined()) {
			if (forum.getIs_join() == 1)
				holder.is_join.setBackgroundResource(R.drawable.pa_add_nor);
			else { 
				holder.is_join.setBackgroundResource(R.drawable.pa_unadd_nor);
			}
		}
		// A new listener is set on every bind, replacing the previous position's listener, and it
		// captures this position's forum.
		holder.is_join.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				fid = forum.getFid();
				if (Session.isLogined()) {
					if (forum.getIs_join() == 1)
						sendAttention = 0;
					else {
						sendAttention = 1;
					}
					new JoinPaTask().execute(new Void[0]);

				} else {
					MainApplication.login_type = 3;
					DHCUtil.toLoginActivity(context, "");
				}
			}
		});
		return convertView;
	}

	public void clearData()
	{
		this.forumList.clear();
	}

	@SuppressWarnings("rawtypes")
	public void addData(List forumlist) {
		this.forumList.addAll(forumlist);
	}

	@Override
	public void refresh()
	{
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return this.forumList.size();
	}

	private static class ViewHolder
	{
		public ImageView fimg;
		public TextView replies;
		public TextView name;
		public TextView message;
		public TextView joins;
		public ImageView is_join;
	}

	private class JoinPaTask extends UserTask<Void, String, Map<String, Object>> {

		private JoinPaTask() {
		}


		public void onPreExecute() {
			// Shows the base class's task-begin indicator, which onTaskEndAdapter in onPostExecute
			// ends.
			onTaskBeginAdapter(context, context.getString(R.string.system_task_begin_string));
		}

		public Map<String, Object> doInBackground(Void[] params) {
			Map ret_map = new HashMap();
			try
			{
				HashMap map = new HashMap();
				map.put("fid", fid);
				map.put("type", Integer.valueOf(sendAttention));
				ret_map = MainApplication.mApi.setJoinPa(map);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, a map with ret -1 and a message takes the place of the API result.
				ret_map.put("ret", Integer.valueOf(-1));
				ret_map.put("msg", "提交失败！");
			}
			// Cancellation overrides any result with ret -2.
			if (isCancelled()) {
				ret_map.put("ret", Integer.valueOf(-2));
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}


		public void onPostExecute(Map<String, Object> result) {
			onTaskEndAdapter();
			int ret = DHCUtil.getInt(result.get("ret"));
			// Only a positive ret counts as success, and the new flag is written to every list
			// entry with the same fid. refresh runs in both cases.
			if (ret > 0) {
				for (int i = 0; i < forumList.size(); i++) {
					String ss_fid = ((Forum)forumList.get(i)).getFid();
					if (fid.equals(ss_fid)) {
						((Forum)forumList.get(i)).setIs_join(sendAttention);
					}
					
				}
			
			}
			refresh();
		}
	}

}
