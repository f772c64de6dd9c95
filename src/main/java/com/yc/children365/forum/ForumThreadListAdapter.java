/*
 * Holds the ForumThread rows for the thread list and binds each row: author avatar, subject,
 * author, last-post time, reply count, baby status and an attachment mark. The owning list fills
 * it through clearData and addData and redraws it through refresh. Subjects are cut to TOTAL_COUNT
 * visible characters and then mapped back onto the raw text, so expression codes stay whole before
 * being turned into images. Tapping an avatar opens that user's space page.
 */
package com.yc.children365.forum;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ForumThread;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.ExpressionUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ForumThreadListAdapter extends BaseListAdapter {
    /**
     * Maximum number of visible subject characters before the ellipsis view is shown.
     */
    private static final int TOTAL_COUNT = 12;
	private List<ForumThread> forumThreadList;
	private Context context;
	private LayoutInflater inflater;
	private SpannableString spannableString;
	private String result;

	public ForumThreadListAdapter(Context context) {
		forumThreadList = new ArrayList<ForumThread>();
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return forumThreadList.size();
	}

	/**
	 * Returns null for a position past the end instead of throwing, for callers whose index can
	 * overshoot.
	 */
	public ForumThread getItem(int position) {
		return position >= forumThreadList.size() ? null : forumThreadList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new row gets its child views looked up once and stored as a ViewHolder tag; recycled
		// rows reuse that tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.forumthreadlist_item, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.paThreadIMG);
			holder.attachment = (ImageView) view.findViewById(R.id.attachment);
			holder.subject =  (TextView) view.findViewById(R.id.paThreadSubject );
			holder.tv_ellipsis = (TextView) view.findViewById(R.id.tv_ellipsis);
			holder.author = (TextView) view.findViewById(R.id.paThreadauthor);
			holder.babybirthday = (TextView) view
					.findViewById(R.id.paThreadbabybirthday);
			holder.dateline = (TextView) view.findViewById(R.id.paThreadDateline);
			holder.replies = (TextView) view.findViewById(R.id.paThreadreplies);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		final ViewHolder curHolder = (ViewHolder) view.getTag();
		final ForumThread forumthread = 
			forumThreadList.get(position);	
		String imageUrl = DHCUtil.getPhotoImagePath(forumthread.getUid());	
		imageLoader.displayImage(imageUrl, curHolder.photo,
				MainApplication.displayUserPhotoOptions);
		
		String subjectStr = forumthread.getSubject();
		
		// The converted text is used only to measure visible length; if conversion throws, the raw
		// subject is measured instead.
		try {
			result = ExpressionUtil.dealExpressionToStr(context, subjectStr ,"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
			result = subjectStr;
		}
		
		// Text longer than 12 characters is cut to 12 and the ellipsis shown; otherwise the
		// ellipsis is hidden but keeps its space.
		if(result.length()>TOTAL_COUNT ){ 
			result = result.substring(0,TOTAL_COUNT);
			curHolder.tv_ellipsis.setVisibility(View.VISIBLE);
	    } else {
	    	curHolder.tv_ellipsis.setVisibility(View.INVISIBLE);
	    }

		int count = DHCUtil.getspecialCount(result, "@@");
		int singlecount = DHCUtil.getstrSpecialCount(result, "@");
		// Turns the shortened length of result back into a cut point in the raw subject, which
		// still holds the expression codes (8 characters each, e.g. ef0042ef). For example, length
		// 12, count 1 and singlecount 2 cut the raw subject at 12 - 2 + 8 = 18.
		subjectStr = subjectStr.substring(0,result.length()-singlecount+count*8);
		
		// The spans are built from the cut raw subject, so each expression code in it becomes its
		// image.
		spannableString = ExpressionUtil.getExpressionString(context, subjectStr,"ef0[0-9][0-9][0-9]ef");
		curHolder.subject.setText(spannableString);
		curHolder.author.setText(forumthread.getAuthor());
		String timeStr=forumthread.getLastpost(); 
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.dateline.setText(timeStr);
		curHolder.replies.setText(forumthread.getReplies() + "");
		DateFormat birthdayformat = DateFormatter.getDateFormat(context, 
				"yyyy-MM-dd");
		String babybirthday = forumthread.getBabybirthday();
		String babysex = forumthread.getBabySex();
		String babyInfo="";
		// Only the two baby-sex values get a birthday suffix, the two pregnancy stages show the
		// stage alone, and any other value leaves the line empty.
		if(babysex.equals("男宝")||babysex.equals("女宝")){
			babyInfo = babysex+":"+DHCUtil.getBabyBirthDay(birthdayformat, babybirthday) ;
		}else if(babysex.equals("备孕期")||babysex.equals("怀孕期")){
			babyInfo = babysex;
		}
		curHolder.babybirthday.setText(babyInfo);
		boolean attachment = forumthread.getAttachment();
		if(attachment){
			curHolder.attachment.setVisibility(View.VISIBLE);
		}else{
			curHolder.attachment.setVisibility(View.GONE);
		}
		
		// Re-enabled on every bind because a recycled row may carry a photo disabled by an earlier
		// own-avatar tap.
		curHolder.photo.setEnabled(true);
		curHolder.photo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Tapping your own avatar disables it and opens nothing; users with user_title 25
				// open the experts space, and all others open the regular space page.
				if(forumthread.getUid().equals(Session.getUserID())){
					curHolder.photo.setEnabled(false);
				}else{
					if(forumthread.getUser_title()==25){
						Intent intent = new Intent(context, SpaceExpertsActivity_3_0.class);
						intent.putExtra("ta_uid", forumthread.getUid());
						intent.putExtra("ta_name", forumthread.getAuthor());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, SpaceTaActivity_3_0.class);
						intent.putExtra("ta_uid", forumthread.getUid());
						intent.putExtra("ta_name", forumthread.getAuthor());
						context.startActivity(intent);
					}
				}
			}
		});
		
		return view;
	}

	@Override
	public void clearData() {
		forumThreadList.clear();
	}
	
	@Override
	public void addData(List list) {
		forumThreadList.addAll(list);
	};
	@Override
	public void refresh() {
		ForumThreadListAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public int getDataSize() {
		return forumThreadList.size();}
	
	/**
	 * Caches one row's child views so getView does not repeat findViewById for recycled rows.
	 */
	private static class ViewHolder {

		private ImageView photo,attachment;
		private TextView subject,author,dateline,replies,tv_ellipsis,
						babybirthday;
	}
	

}
