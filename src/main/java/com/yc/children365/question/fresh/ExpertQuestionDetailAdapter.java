/*
 * Binds a question's replies to a two-layout list: rows written by the author of the first reply
 * use the user layout, and all other rows use the expert layout. A user row shows a progress bar
 * while its reply is still uploading. An expert row shows a name and a photo, and the photo can
 * open that expert's room when the screen enables it. The reply list is exposed through getData so
 * the activity can add and remove placeholder rows directly.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ExpertQuestionDetail;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionDetailAdapter extends BaseListAdapter {
	private List<ExpertQuestionDetail.Reply> mData = new ArrayList<ExpertQuestionDetail.Reply>();
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_EXPERT = 1;
	/**
	 * Overwritten on every getItemViewType call, so it never holds a value from an earlier list.
	 */
	private String mFirstId;
	/**
	 * Defaults to false; when it stays false, no click listener is attached to expert photos.
	 */
	private boolean mClickableOfExpertPhoto;

	public ExpertQuestionDetailAdapter(Activity context) {
		super(context, false);
	}

	public void setClickableOfExpertPhoto(boolean clickableOfExpertPhoto) {
		mClickableOfExpertPhoto = clickableOfExpertPhoto;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ExpertQuestionDetail.Reply getItem(int position) {
		if (position >= mData.size() || position < 0) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With two view types, ListView passes a recycled view only of the same type, so the
		// holder in the tag always has the fields for this layout.
		int viewType = getItemViewType(position);
		if (viewType == VIEW_TYPE_USER) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_question_detail_left, null);
				holder = new ViewHolder();
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_question_detail_time);
				holder.txtContent = (TextView) convertView.findViewById(R.id.txt_item_question_detail_content);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_item_question_detail);
				convertView.setTag(holder);
			}
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_question_detail_right, null);
				holder = new ViewHolder();
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_question_detail_time);
				holder.txtContent = (TextView) convertView.findViewById(R.id.txt_item_question_detail_content);
				holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_item_question_detail_expert_photo);
				holder.txtExpertName = (TextView) convertView.findViewById(R.id.txt_item_question_detail_expert_name);
				convertView.setTag(holder);
			}
		}
		holder = (ViewHolder) convertView.getTag();
		final ExpertQuestionDetail.Reply bean = mData.get(position);
		holder.txtContent.setText(bean.getMessage());
		holder.txtTime.setText(DHCUtil.getDateTimeByStr(bean.getDateline()));
		if (viewType == VIEW_TYPE_USER) {
			// Only the placeholder rows added while sending have isUploading set, so only they
			// show the bar.
			holder.progressBar.setVisibility(bean.isUploading() ? View.VISIBLE : View.GONE);
		} else {
			holder.txtExpertName.setText(bean.getName());
			// The photo URL comes from the reply's uid, and the image is loaded asynchronously
			// with the shared photo options.
			String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
			imageLoader.displayImage(imageUrl, holder.imgPhoto, MainApplication.displayUserPhotoOptions);
			if (mClickableOfExpertPhoto) {
				holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing opens when the uid is empty or belongs to the signed-in user.
						if (!TextUtils.isEmpty(bean.getUid()) && !Session.getUserID().equals(bean.getUid())) {
							Intent intent = new Intent(mContext, ExpertQuestionRoomActivity.class);
							intent.putExtra("expert_id", bean.getUid());
							mContext.startActivity(intent);
						}
					}
				});
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView txtTime;
		private TextView txtContent;
		private ProgressBar progressBar;
		private ImageView imgPhoto;
		private TextView txtExpertName;
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(List data) {
		if (data != null) {
			mData.addAll(data);
		}
	}

	// Replies from the author of the first entry use the user layout, all others the expert layout
	@Override
	public int getItemViewType(int position) {
		// mFirstId is taken from the first entry on every call. For uids A, B, A the rows are user,
		// expert, user.
		int type = VIEW_TYPE_USER;
		ExpertQuestionDetail.Reply bean = getItem(position);
		// The first row always gets the user type because it defines the author.
		if (position == 0) {
			mFirstId = bean.getUid();
		} else {
			mFirstId = mData.get(0).getUid();
			if (!mFirstId.equals(bean.getUid())) {
				type = VIEW_TYPE_EXPERT;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the left and right layouts that getView inflates.
		return 2;
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	public List<ExpertQuestionDetail.Reply> getData() {
		// Returns the live list, which the activity changes directly before calling refresh.
		return mData;
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}
}
