/*
 * Adapts a list of TopicCommend records to rows of a comment list. Rows are appended through
 * addData and removed through clearData, and neither redraws until refresh calls
 * notifyDataSetChanged. getView fills each row with the author's photo, level icon, baby or
 * pregnancy status, time, floor number and message with expressions. It also makes the photo open
 * the author's space page.
 */
package com.yc.children365.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.TopicCommend;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.ExpressionUtil;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 帖子评论适配器
 * 
 */
public class TopicCommendListAdapter extends BaseListAdapter {
	
	/**
	 * Backing rows; getCount and getDataSize both report its size.
	 */
	private List<TopicCommend> topicCommendList;
	private Context context;
	/**
	 * Overwritten on every getView call, so it holds only the last message built.
	 */
	private SpannableString		spannableString;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public TopicCommendListAdapter(Activity context) {
		super(context);
		this.context = context;
		topicCommendList = new ArrayList<TopicCommend>();
	}

	@Override
	public int getCount() {
		return topicCommendList.size();
	}

	@Override
	public TopicCommend getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		return position < topicCommendList.size() && position >= 0 ? topicCommendList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when there is no view to recycle; the holder stored as its tag
		// spares repeated findViewById calls when the view is reused.
		if (view == null) {
			view = mInflater.inflate(R.layout.topiccommendlist_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.topicCommendPhoto);
			holder.position = (TextView) view.findViewById(R.id.topicCommendtxt_position);
			holder.message = (TextView) view.findViewById(R.id.topicCommendMessage);
			holder.userlv = (ImageView) view.findViewById(R.id.topicCommenduserlv);
			holder.name = (TextView) view.findViewById(R.id.topicCommendname);
			holder.dateline = (TextView) view.findViewById(R.id.topicCommenddateline);
			holder.birthday = (TextView) view.findViewById(R.id.topicCommendbirthday);
			view.setTag(holder);
		}
		
		final ViewHolder curHolder = (ViewHolder) view.getTag();
		final TopicCommend topicCommend = topicCommendList.get(position);
		String imageUrl = DHCUtil.getPhotoImagePath(topicCommend.getUid());
		imageLoader.displayImage(imageUrl, curHolder.photo, MainApplication.displayUserPhotoOptions);
		//用户等级加载
		curHolder.userlv.setBackgroundResource(0);
		try {
			// Finds R.drawable.user_lv_<title> by reflection, so a title of "3" gives user_lv_3.
			// If no such drawable exists, the error is printed and the row shows no level
			// icon.
			Field field = R.drawable.class.getDeclaredField("user_lv_"+topicCommend.getUser_title());
			// The static field's value is the drawable's int id, read back through its string
			// form.
			int resourceId = Integer.parseInt(field.get(null).toString());
			curHolder.userlv.setBackgroundResource(resourceId);
		} catch (NumberFormatException e3) {
			e3.printStackTrace();
		} catch (SecurityException e3) {
			e3.printStackTrace();
		} catch (IllegalArgumentException e3) {
			e3.printStackTrace();
		} catch (NoSuchFieldException e3) {
			e3.printStackTrace();
		} catch (IllegalAccessException e3) {
			e3.printStackTrace();
		}
		String babyInfo = "";
		String birthStr = "";
		
		DateFormat birthdayformat = DateFormatter.getDateFormat(mContext, "yyyy-MM-dd");
		String babybirthday=topicCommend.getBabybirthday();
		String babysex=topicCommend.getBaby_sex();
		// A baby sex of 男宝 or 女宝 gives the sex, a colon and the birthday text from DHCUtil; 备孕期 or
		// 怀孕期 is shown alone; any other value leaves the line empty.
		if (babysex.equals("男宝") ||
				babysex.equals("女宝") ) {
			birthStr = ":"+DHCUtil.getBabyBirthDay(birthdayformat,babybirthday);
			babyInfo = babysex+birthStr;
		}else if(babysex.equals("备孕期") ||babysex.equals("怀孕期")){
			babyInfo = babysex;
		}else{
			babyInfo = "";
		}
		String timeStr = topicCommend.getDateline();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.dateline.setText(timeStr);
		curHolder.birthday.setText(babyInfo);
		
		//用户
		curHolder.photo.setTag(Integer.valueOf(position));
		// The floor number gets the 楼 suffix, so 5 is shown as 5楼.
		curHolder.position.setText(topicCommend.getPosition()+"楼");
		
        // The pattern matches ef, a 0, three digits and ef again, such as ef0123ef; ExpressionUtil
        // builds the displayed text from the message and this pattern.
        spannableString = ExpressionUtil.getExpressionString(mContext,  topicCommend.getMessage(), "ef0[0-9][0-9][0-9]ef");
		curHolder.message.setText(spannableString);
		curHolder.name.setText(topicCommend.getName());
		// Enabled again on every bind, because a click on one's own photo disables it and the view
		// may later be recycled for another author.
		curHolder.photo.setEnabled(true);
		curHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
		        // Own comments open nothing; a user_title of 25 opens SpaceExpertsActivity_3_0 and
		        // any other value opens SpaceTaActivity_3_0, both given the author's name and uid.
		        if(topicCommend.getUid().equals(Session.getUserID())){
		        	curHolder.photo.setEnabled(false);
		        	
		        }else if(Integer.parseInt(topicCommend.getUser_title())==25){
		        	Intent it = new Intent(context, SpaceExpertsActivity_3_0.class);
		        	it.putExtra("ta_name", topicCommend.getName());
			        it.putExtra("ta_uid",topicCommend.getUid());
			        context.startActivity(it); 
		        }else{
		        	Intent it = new Intent(context, SpaceTaActivity_3_0.class);
		        	it.putExtra("ta_name", topicCommend.getName());
			        it.putExtra("ta_uid",topicCommend.getUid());
			        context.startActivity(it);
		        }
				
			}
		});
		
		
		return view;
	}

	@Override
	public void clearData() {
		// Calling clearData and then addData replaces the rows; addData alone appends.
		topicCommendList.clear();
	}

	@Override
	public void addData(List list) {
		topicCommendList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return topicCommendList.size();
	}

	/**
	 * Caches a row's child views, so getView looks them up once per inflated view.
	 */
	private static class ViewHolder {
		
		public ImageView photo;
		public TextView position;
		public TextView message;
		public ImageView userlv;
		public TextView birthday;
		public TextView name;
		public TextView dateline;
	}
	
}
