/*
 * Renders forum rows with a join toggle. Rows sit in a static list that each constructor call
 * replaces, addData fills and clearData empties. RecommendMainTabActivity later scans this list
 * for forums with is_join 1. getView reuses row views through a ViewHolder tag, loads the forum
 * image, formats reply and member counts, and flips the join flag on click.
 */
package com.yc.children365.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.Forum;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendForumListAdapter extends BaseListAdapter{
	
	private LayoutInflater inflater;
	
	/**
	 * Static so the tab activity can read the join choices after this adapter built them.
	 */
	public static List<Forum> forumList;
	
	public RecommendForumListAdapter(Context context) {
		
		forumList = new ArrayList<Forum>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return forumList.size();
	}

	@Override
	public Forum getItem(int position) {
		return (position < forumList.size() && position >= 0) ? forumList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.forum_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.fimg=(ImageView) view.findViewById(R.id.forumfimg);
			holder.replies=(TextView) view.findViewById(R.id.forumreplies);
			holder.name=(TextView) view.findViewById(R.id.forumname);
			holder.message=(TextView) view.findViewById(R.id.forummessage);
			holder.joins=(TextView) view.findViewById(R.id.forumjoins);
			holder.is_join=(ImageView) view.findViewById(R.id.paAdd);
			
			view.setTag(holder);
		}
		final ViewHolder curHolder = (ViewHolder) view.getTag();	

		// Assumes position is within the list, as getCount returns its size.
		final Forum forum = forumList.get(position);

		String imageUrl =DHCUtil.getImageUrl(forum.getFimg(), 1);
		imageLoader.displayImage(imageUrl, curHolder.fimg, MainApplication.displayPhotoOptions);
		curHolder.fimg.setTag(position);
		
		int repliesCount=forum.getReplies();
		String repliesStr;
		// Counts above 10000 are shown in units of 10000 using integer division: 25000 gives
		// "2万+回复", while exactly 10000 still shows "10000回复".
		if (repliesCount>10000) {
			repliesStr=repliesCount/10000+"万+回复";
		}
		else {
			repliesStr=repliesCount+"回复";
		}
		curHolder.replies.setText(repliesStr);
		String fname=forum.getName();
       curHolder.name.setText(fname);
		
		String msg = forum.getMessage();
		curHolder.message.setText(msg);
        
		curHolder.joins.setText(forum.getJoins()+"人");
		
		// is_join 1 shows pa_add_nor and 0 shows pa_unadd_nor; the click handler keeps this
		// mapping.
		if (forum.getIs_join()==1) {
			curHolder.is_join.setBackgroundResource(R.drawable.pa_add_nor);
		}
		else {
			curHolder.is_join.setBackgroundResource(R.drawable.pa_unadd_nor);
		}
		
		// The click changes the Forum object itself, so the state survives row recycling and is
		// what compare() collects on submit.
		curHolder.is_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (forum.getIs_join()==1) {
					curHolder.is_join.setBackgroundResource(R.drawable.pa_unadd_nor);
					forum.setIs_join(0);

				}
				else {
					curHolder.is_join.setBackgroundResource(R.drawable.pa_add_nor);
					forum.setIs_join(1);
				}
			}
		});
		return view;
	}

	
	private static class ViewHolder {
		public ImageView fimg;
		public TextView replies;
		public  TextView name;
		public TextView message;
		public TextView joins;
		public ImageView is_join;
	}

	@Override
	public void clearData() {
		forumList.clear();
	}

	@Override
	public void addData(List list) {
		forumList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		
		return forumList.size();
	}
}
