/*
 * Holds joined-forum rows as JoinForumBean objects in memory and renders each one. Its data is
 * filled the same way as the favorites adapter: clearData, then addData, then refresh. getView
 * recycles rows through a ViewHolder kept in the tag and loads the forum image through the
 * inherited imageLoader. It shortens the name and message and compresses large reply counts.
 */
package com.yc.children365.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.JoinForumBean;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class JoinForumListArrayAdapter extends BaseListAdapter {

	/**
	 * Holds JoinForumBean items, even though the field is named for favorites.
	 */
	private List<Object> favoritesList = new ArrayList<Object>();
	private LayoutInflater inflater;

	/**
	 * 获得版块列表数据
	 * 
	 * @return
	 */
	public List<Object> getFavoritesList() {
		return favoritesList;
	}

	@Override
	public void clearData() {
		favoritesList.clear();
	}

	@Override
	public void addData(List list) {
		favoritesList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return favoritesList.size();
	}

	public JoinForumListArrayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return favoritesList.size();
	}

	@Override
	public JoinForumBean getItem(int position) {
		// Returns null for out-of-range positions. The cast throws ClassCastException if addData
		// ever added anything other than a JoinForumBean.
		return (position < favoritesList.size() && position >= 0) ? (JoinForumBean) favoritesList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; reused rows get their
			// holder back from the tag.
			view = inflater.inflate(R.layout.space_joinforum_item, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.join_forum_fimg = (ImageView) view
					.findViewById(R.id.join_forum_fimg);
			holder.join_forum_name = (TextView) view
					.findViewById(R.id.join_forum_name);
			holder.join_forum_replies = (TextView) view
					.findViewById(R.id.join_forum_replies);
			holder.join_forum_message = (TextView) view
					.findViewById(R.id.join_forum_message);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		ViewHolder curHolder = (ViewHolder) view.getTag();

		JoinForumBean joinForumBean = (JoinForumBean) favoritesList
				.get(position);
		
		String fimg = joinForumBean.getFimg();
		String imageUrl = DHCUtil.getImageUrl(fimg,1);
		imageLoader.displayImage(imageUrl, curHolder.join_forum_fimg,
				MainApplication.displayPhotoOptions);

		curHolder.join_forum_fimg.setTag(position);
		
		String fname = joinForumBean.getName();
		// Names longer than 10 characters keep 10 and gain "...": a 12-character name is shown as
		// 13 characters. A null name would throw here.
		if(fname.length()>10){
			fname = fname.substring(0,10)+"...";
		}
		curHolder.join_forum_name
				.setText(fname);

		int repliesCount = joinForumBean.getReplies();
		String repliesStr;
		// Counts above 10000 are shown in units of 万 using integer division, so 25000 becomes
		// "2万+回复". Exactly 10000 stays "10000回复".
		if(repliesCount > 10000){
			repliesStr = (repliesCount/10000)+"万+回复";
		}else{
			repliesStr = repliesCount+"回复";
		}
		curHolder.join_forum_replies.setText(repliesStr);
		
		String msg = joinForumBean.getMessage();
		// Messages longer than 15 characters are cut to 15 and followed by "..."; the message must
		// not be null.
		if(msg.length()>15){
			msg = msg.substring(0,15)+"...";
		}
		curHolder.join_forum_message.setText(msg);
		return view;
	}

	private class ViewHolder {

		public ImageView join_forum_fimg;

		public TextView join_forum_name;

		public TextView join_forum_replies;
		
		public TextView join_forum_message;
	}
}
