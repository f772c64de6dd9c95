/*
 * Adapter for NotificationBean rows. Each row shows the date, converted by DHCUtil, and the
 * content with HTML removed. Data comes in through addData and clearData, and refresh redraws.
 */
package com.yc.children365.space;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.NotificationBean;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationListArrayAdapter extends BaseListAdapter {

	/**
	 * Holds NotificationBean objects. getFavoritesList hands out this live list, not a copy.
	 */
	private List<Object> mData = new ArrayList<Object>();
	
	public List<Object> getFavoritesList() {
		return mData;
	}

	public NotificationListArrayAdapter(Activity context) {
		// The inherited mInflater used in getView is set up by this super constructor.
		super(context, false);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NotificationBean getItem(int position) {
		// Returns null outside 0..size-1.
		return position >= mData.size() || (position < 0) ? null : (NotificationBean)mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// The holder is built and tagged only for a freshly inflated view. Both paths then
			// read it back from the tag below.
			final ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notification_item, null);
			holder.message_system_date    	   = (TextView) convertView.findViewById(R.id.message_system_date);
			holder.message_system_content 	   = (TextView) convertView.findViewById(R.id.message_system_content);
			convertView.setTag(holder);
		}
		
			ViewHolder curHolder = (ViewHolder) convertView.getTag();
			// Indexes mData directly, with no range check.
			NotificationBean notificationBean = (NotificationBean) mData.get(position);
			
			String timeStr     = notificationBean.getNotification_date();
			timeStr            = DHCUtil.getDateTimeByStr(timeStr);
			
			curHolder.message_system_date.setText(timeStr);
			
			String contentStr  = notificationBean.getNotification_content();
			contentStr         = DHCUtil.delHtml(contentStr);
			
			curHolder.message_system_content.setText(contentStr);
		return convertView;
	}

	private static class ViewHolder {
		public TextView message_system_date;
		public TextView message_system_content;
	}
	
	/**
	 * clearData and addData change mData without notifying. refresh must follow them for the list
	 * to redraw.
	 */
	@Override
	public void clearData() {
		mData.clear();
	}
	@Override
	public void addData(List list) {
		mData.addAll(list);
	}
	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	@Override
	public int getDataSize() {
		return mData.size();
	}
	
}
