/*
 * Adapter for a list of KidTeacherMail entries, filled through clearData and addData and redrawn
 * through refresh. Each row's views are found once and cached in a ViewHolder kept in the row's
 * tag. When MainApplication.peopleType is 4 the photo is one fixed circular drawable; otherwise
 * the avatar is loaded from the sender's user id through ImageLoader.
 */
package com.yc.children365.kids.teacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidTeacherMail;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class KidsTeacherMailListAdapter extends BaseListAdapter {
	/**
	 * Starts empty, so getCount is 0 until addData runs.
	 */
	private List<KidTeacherMail> KidTeacherMailList = new ArrayList<KidTeacherMail>();

	public KidsTeacherMailListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return KidTeacherMailList.size();
	}

	@Override
	public KidTeacherMail getItem(int position) {
		// Returns null instead of throwing for a position outside the list, for example -1 or
		// size().
		if (position < KidTeacherMailList.size() && position >= 0) {
			return KidTeacherMailList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids shift whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is given; later calls reuse the cached holder from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.kids_interaction_outer_list_item, parent, false);

			holder = new ViewHolder();
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.img_kids_interaction_outer_list_item_photo);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txt_interaction_outer_list_item_content);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_interaction_outer_item_time);

			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_interaction_outer_list_item_name);
			holder.imgNewIndicator = (ImageView) convertView
					.findViewById(R.id.img_kids_interaction_outer_list_item_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike getItem, this has no range check and throws for an invalid position.
		KidTeacherMail mKidTeacherMail = KidTeacherMailList.get(position);
		String photoImgUrl;
		// With peopleType 4 every row shows the same drawable and the user id is not read.
		if (MainApplication.peopleType == 4)
			holder.imgPhoto
					.setImageBitmap(MainApplication
							.getCircleBitmap(R.drawable.kid_mail_techer));
		else {
			// 使用uid显示頭像
			photoImgUrl = DHCUtil.getPhotoImagePath(mKidTeacherMail.getUser_id());
			ImageLoader.getInstance().displayImage(photoImgUrl, holder.imgPhoto,
					MainApplication.displayRoundOptions);
		}

		String content = mKidTeacherMail.getPrivate_content();
		// Type 1 entries show a fixed label in place of their private_content text.
		if (mKidTeacherMail.getType() == 1) {
			content = "[语音]";
		}
		// The indicator is visible when getPrivate_read() returns true and gone otherwise; both
		// branches are set because rows are recycled.
		if (mKidTeacherMail.getPrivate_read()) {
			holder.imgNewIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.imgNewIndicator.setVisibility(View.GONE);
		}
		holder.txtContent.setText(content);
		String timeStr = mKidTeacherMail.getPrivate_date();
		// The raw date string is reformatted by DHCUtil before display.
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.txtTime.setText(timeStr);
		holder.txtName.setText(mKidTeacherMail.getUsername());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView imgPhoto;
		public TextView txtContent;
		public TextView txtName;
		public TextView txtTime;
		/**
		 * 未读提示图标
		 */
		private ImageView imgNewIndicator;
	}

	@Override
	public void clearData() {
		KidTeacherMailList.clear();
	}

	@Override
	public void addData(List list) {
		// Appends without removing duplicates; call clearData first to replace the list, and a
		// null list throws from addAll.
		KidTeacherMailList.addAll(list);
	}

	@Override
	public void refresh() {
		// The list view sees changes from clearData or addData only after this runs.
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return KidTeacherMailList.size();
	}
}
