package com.yc.children365.kids.leader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulletin rows (notices, news, work arrangements, and in the leader's views also teacher–parent
 * mails). Used by the teacher's work arrangements, the sent-history list and the leader's message
 * checks; in check mode each row also tells how many have read the notice, or for a mail which
 * teacher and parent wrote to each other.
 */
public class LeaderInfoBulletinListAdapter extends BaseListAdapter {
	public String ta_uid = "";
	public String plid = "";
	private List<InfoBulletin> kidInfoAndBulletList = new ArrayList<InfoBulletin>();
	private boolean mCheckMode = false;

	public LeaderInfoBulletinListAdapter(Activity context) {
		super(context);
	}

	/**
	 * 查看模式: the leader looks at what a class's teachers sent, so rows show the read counts
	 * (notices) or the two writers (mails).
	 */
	public void setCheckMode() {
		mCheckMode = true;
	}

	@Override
	public int getCount() {
		return kidInfoAndBulletList.size();
	}

	@Override
	public InfoBulletin getItem(int position) {
		// Returns null for any position outside 0..size-1, including -1.
		if (position < kidInfoAndBulletList.size() && position >= 0) {
			return kidInfoAndBulletList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the item root's layout_* attributes are not applied.
			convertView = mInflater.inflate(
					R.layout.teacher_leader_sendbulletin_item, null);

			holder = new ViewHolder();
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_date_line = (TextView) convertView
					.findViewById(R.id.tv_date_line);
			holder.tv_good_count = (TextView) convertView
					.findViewById(R.id.tv_good_count);
			holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoBulletin mInfoBulletin = kidInfoAndBulletList.get(position);
		boolean read = mInfoBulletin.getIs_read();
		if (read) {
			holder.iv_type.setVisibility(View.VISIBLE);
		} else {
			holder.iv_type.setVisibility(View.GONE);
		}
		// good_count is converted to text here. A bare int passed to setText would be treated as a
		// string resource id.
		holder.tv_good_count
				.setText(new StringBuilder(String.valueOf(mInfoBulletin
						.getGood_count())).toString());

		holder.tv_msg.setText(mInfoBulletin.getMessage());
		String timeStr = mInfoBulletin.getDateline();
		// The raw dateline is formatted by DHCUtil before display.
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.tv_date_line.setText(timeStr);

		if (mCheckMode) {
			// Types below 4 are notices; 4 and above are teacher–parent mails.
			if (mInfoBulletin.getType() < 4) {
				holder.tv_read.setText("已读" + mInfoBulletin.getRead_count() + "人  未读"
						+ mInfoBulletin.getUnread_count() + "人");
			} else {
				holder.tv_read.setText(mInfoBulletin.getTeacher_name() + " - "
						+ mInfoBulletin.getParent_name());
			}
			holder.tv_read.setVisibility(View.VISIBLE);
		} else {
			holder.tv_read.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_date_line;
		private TextView tv_msg;
		private ImageView iv_type;
		private TextView tv_good_count;
		private TextView tv_read;
	}

	@Override
	public void clearData() {
		kidInfoAndBulletList.clear();
	}

	@Override
	public void addData(List list) {
		kidInfoAndBulletList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return kidInfoAndBulletList.size();
	}

	/**
	 * 获取未读消息个数
	 */
	public int getNewMsgCount() {
		int count = 0;
		for (InfoBulletin infobulletin : kidInfoAndBulletList) {
			if (infobulletin.getIs_read()) {
				count++;
			}
		}
		return count;
	}
}
