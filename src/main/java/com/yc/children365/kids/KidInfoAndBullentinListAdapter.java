/*
 * Binds a list of KidInfoAndBullet records to rows of the leader_infolist_item layout and styles
 * each row by its info_type. Type 0 gets red colours and drawables with a label chosen by
 * send_type, and type 1 gets blue ones with a fixed label. Data is replaced through clearData and
 * addData and shows only after refresh calls notifyDataSetChanged. While binding, getView also
 * writes the row's label into the record as its title, which the click handler in
 * KidInfoAndBulletinActivity later reads.
 */
package com.yc.children365.kids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidInfoAndBullet;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class KidInfoAndBullentinListAdapter extends BaseListAdapter {

	private List<KidInfoAndBullet> kidInfoAndBulletList;
	private Drawable mDrawableRed ;
	private Drawable mDrawableBlue;
	public String ta_uid = "";
	public String plid = "";

	public KidInfoAndBullentinListAdapter(Activity context) {
		super(context);
		kidInfoAndBulletList = new ArrayList<KidInfoAndBullet>();
		
		// setCompoundDrawables draws with a drawable's bounds, so each drawable is given its
		// minimum size once here and reused for every row.
		mDrawableRed = mContext.getResources().getDrawable(R.drawable.history_info_bulletin_good);
		mDrawableRed.setBounds(0, 0, mDrawableRed.getMinimumWidth(), mDrawableRed.getMinimumHeight());
		mDrawableBlue = mContext.getResources().getDrawable(R.drawable.img_good_blue);
		mDrawableBlue.setBounds(0, 0, mDrawableBlue.getMinimumWidth(), mDrawableBlue.getMinimumHeight());
	}

	@Override
	public int getCount() {
		return this.kidInfoAndBulletList.size();
	}

	@Override
	public KidInfoAndBullet getItem(int position) {
		// Out-of-range positions, including negative ones, return null instead of throwing.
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
		ViewHolder curHolder = null;
		// A view is inflated only when no recycled view is passed in. The holder stored as its tag
		// saves repeating the findViewById calls on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leader_infolist_item,
					parent, false);
			curHolder = new ViewHolder();

			curHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			curHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			curHolder.tv_date_line = (TextView) convertView
					.findViewById(R.id.tv_date_line);
			curHolder.tv_read = (TextView) convertView
					.findViewById(R.id.tv_read);
			curHolder.tv_noread = (TextView) convertView
					.findViewById(R.id.tv_noread);
			curHolder.iv_attechment = (ImageView) convertView
					.findViewById(R.id.iv_attechment);
			curHolder.attachment = (ImageView) convertView
					.findViewById(R.id.attachment);
			curHolder.view_hor_line = convertView
					.findViewById(R.id.view_hor_line);
			curHolder.txtGoodCount = (TextView) convertView.findViewById(R.id.txt_leader_infolist_item_good_count);
			curHolder.txtGoodCountparent = (TextView) convertView.findViewById(R.id.txt_leader_infolist_item_good_count_parent);
			convertView.setTag(curHolder);
		}
		curHolder = (ViewHolder) convertView.getTag();
		KidInfoAndBullet kidInfoAndBullet = kidInfoAndBulletList.get(position);
		int info_type = kidInfoAndBullet.getInfo_type();
		
		// A recycled view keeps whatever its previous row set, so each bind resets these fields.
		// info_type values other than 0 and 1 change none of the colours, icons or label.
		curHolder.tv_read.setVisibility(View.INVISIBLE);

		if (info_type == 0) {// info
			
			curHolder.tv_date_line.setTextColor(mContext.getResources()
					.getColor(R.color.info_txt_color));
			curHolder.tv_noread.setTextColor(mContext.getResources().getColor(
					R.color.info_txt_color));
			curHolder.txtGoodCountparent.setTextColor(mContext.getResources().getColor(
					R.color.info_txt_color));
			curHolder.txtGoodCountparent.setCompoundDrawables(mDrawableRed, null, null, null);

			curHolder.iv_type
					.setImageResource(R.drawable.history_type_info);
			curHolder.view_hor_line
					.setBackgroundResource(R.drawable.leader_info_line);
			// send_type 1 picks one label and any other value picks the other. The label is also
			// stored as the record's title, so a record has that title only after its row has been
			// bound.
			if (kidInfoAndBullet.getSend_type() == 1) {
				curHolder.tv_noread.setText("园长来信");
				kidInfoAndBullet.setTitle("园长来信");
			} else {
				curHolder.tv_noread.setText("老师来信");
				kidInfoAndBullet.setTitle("老师来信");
			}
		} else if (info_type == 1) {// bulletin
			curHolder.tv_date_line.setTextColor(mContext.getResources()
					.getColor(R.color.bulletin_txt_color));
			curHolder.tv_noread.setTextColor(mContext.getResources().getColor(
					R.color.bulletin_txt_color));
			curHolder.txtGoodCountparent.setTextColor(mContext.getResources().getColor(
					R.color.bulletin_txt_color));
			curHolder.txtGoodCountparent.setCompoundDrawables(mDrawableBlue, null, null, null);
			curHolder.view_hor_line
					.setBackgroundResource(R.drawable.leader_bulletin_line);
			curHolder.iv_type
					.setImageResource(R.drawable.img_history_bulletin_teacher);
			curHolder.tv_noread.setText("教学园地");
			kidInfoAndBullet.setTitle("教学园地");
		}
		curHolder.tv_noread.setVisibility(View.VISIBLE);
		curHolder.tv_msg.setText(kidInfoAndBullet.getMessage());
		curHolder.txtGoodCountparent.setVisibility(View.VISIBLE);
		// The count is turned into text by concatenation, because passing an int to setText would
		// be read as a resource id.
		curHolder.txtGoodCountparent.setText(kidInfoAndBullet.getGood_count() + "");
		String timeStr = kidInfoAndBullet.getDateline();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.tv_date_line.setText(timeStr);

		curHolder.attachment.setVisibility(View.GONE);
		// The icon was hidden just above and is shown only when the attachment count is above
		// zero, so a reused view never keeps an old icon.
		if (Integer.valueOf(kidInfoAndBullet.getAttachment()) > 0) {
			curHolder.attachment.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void clearData() {
		this.kidInfoAndBulletList.clear();
	}

	@Override
	public void addData(List data) {
		// Appends to the current items. Call clearData first to replace them, then refresh to
		// redraw.
		this.kidInfoAndBulletList.addAll((List<KidInfoAndBullet>) data);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {

		return this.kidInfoAndBulletList.size();
	}

	private static class ViewHolder {
		private TextView tv_msg;
		private TextView tv_date_line;
		private TextView tv_read;
		private TextView tv_noread;
		private ImageView iv_type;
		private ImageView iv_attechment;
		private ImageView attachment;
		private TextView txtGoodCount;
		private TextView txtGoodCountparent;
		private View view_hor_line;
	}

}
