/*
 * Adapter for the messages of one conversation, which draws each one either as the user's own
 * bubble or as the other side's. It keeps PrivateDetailBean items in privateDetailList and renders
 * them in reverse, so index 0 is drawn last. addData(List) appends items, while
 * addData(PrivateDetailBean) inserts at the front. Rows reuse their views through a ViewHolder
 * kept in the view's tag. Entries flagged as uploading can be matched by their date string and
 * then either unflagged or removed.
 */
package com.yc.children365.space;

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
import com.yc.children365.common.model.PrivateDetailBean;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.ExpressionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivateDetailListArrayAdapter extends BaseListAdapter implements View.OnClickListener {

	private List<PrivateDetailBean> privateDetailList = new ArrayList<PrivateDetailBean>();

	private SpannableString spannableString;
	
	private LayoutInflater inflater;

	private Context context;
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made to it show after refresh.
	 */
	public List<PrivateDetailBean> getFavoritesList() {
		
		return privateDetailList;
	}

	public PrivateDetailListArrayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {

		return privateDetailList.size();

	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, negative ones included, return null instead of throwing.
		if (position < privateDetailList.size() && position >= 0) {
			return privateDetailList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches one row's views so that a recycled convertView skips the findViewById calls.
	 */
	private class ViewHolder {
		private ImageView privateDetail_mine_user_img;

		private TextView privateDetail_private_mine_content;

		private ImageView privateDetail_send_user_img;

		private TextView privateDetail_private_send_content;

		private TextView tv_msg_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.space_privatedetail_item, parent, false);
			ViewHolder holder = new ViewHolder();

			holder.privateDetail_mine_user_img = (ImageView) view.findViewById(R.id.privateDetail_mine_user_img);

			holder.privateDetail_private_mine_content = (TextView) view.findViewById(R.id.privateDetail_private_mine_content);

			holder.privateDetail_send_user_img = (ImageView) view.findViewById(R.id.privateDetail_send_user_img);

			holder.privateDetail_private_send_content = (TextView) view.findViewById(R.id.privateDetail_private_send_content);

			holder.tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);

			// The holder is stored in the tag only when a new row is inflated, because a recycled
			// view already carries one.
			view.setTag(holder);
		}

		final ViewHolder curHolder = (ViewHolder) view.getTag();
		// Positions are mirrored. With three items, position 0 shows index 2 and position 2 shows
		// index 0.
		final PrivateDetailBean privateDetailBean = privateDetailList.get(getDataSize() - 1 - position);

		String imageUrl = DHCUtil.getPhotoImagePath(privateDetailBean.getSend_user_id());
	
		// A message counts as the user's own when its sender id equals Session.getUserID(). The
		// matching pair of views is shown and the other pair hidden, since a recycled row may hold
		// either layout.
		if (privateDetailBean.getSend_user_id().equals(Session.getUserID())) {// 我
			curHolder.privateDetail_mine_user_img.setVisibility(View.VISIBLE);
			curHolder.privateDetail_private_mine_content.setVisibility(View.VISIBLE);
			curHolder.privateDetail_send_user_img.setVisibility(View.GONE);
			curHolder.privateDetail_private_send_content.setVisibility(View.GONE);
			imageLoader.displayImage(imageUrl, curHolder.privateDetail_mine_user_img, MainApplication.displayUserPhotoOptions);
			String content = privateDetailBean.getPrivate_content();
			// The content goes through ExpressionUtil with a regex for "ef", a 0, three digits and
			// "ef" again, and the resulting SpannableString becomes the text.
			spannableString = ExpressionUtil.getExpressionString(context, content, "ef0[0-9][0-9][0-9]ef");
			curHolder.privateDetail_private_mine_content.setText(spannableString);
			
		} else {
			curHolder.privateDetail_mine_user_img.setVisibility(View.GONE);
			curHolder.privateDetail_private_mine_content.setVisibility(View.GONE);
			curHolder.privateDetail_send_user_img.setVisibility(View.VISIBLE);
			curHolder.privateDetail_send_user_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A user_title of 25 opens SpaceExpertsActivity_3_0 and any other value opens
					// SpaceTaActivity_3_0. Both get the sender's nickname and id.
					if (privateDetailBean.getUser_title()==25) {
						Intent it = new Intent(context,SpaceExpertsActivity_3_0.class);
						it.putExtra("ta_name", privateDetailBean.getSend_user_nikename());
						it.putExtra("ta_uid", privateDetailBean.getSend_user_id());
						context.startActivity(it);
					} else {
						Intent it = new Intent(context, SpaceTaActivity_3_0.class);
						it.putExtra("ta_name", privateDetailBean.getSend_user_nikename());
						it.putExtra("ta_uid", privateDetailBean.getSend_user_id());
						context.startActivity(it);
					}

				}
			});
			curHolder.privateDetail_private_send_content.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imageUrl, curHolder.privateDetail_send_user_img, MainApplication.displayUserPhotoOptions);
			String content = privateDetailBean.getPrivate_content();
			spannableString = ExpressionUtil.getExpressionString(context, content, "ef0[0-9][0-9][0-9]ef");
			curHolder.privateDetail_private_send_content.setText(spannableString);
		}
		String timeStr =  privateDetailBean.getPrivate_date();
		// Drops the first five and the last three characters of the date. A 19-character string
		// gives substring(5, 16), which is 11 characters. A string shorter than 8 characters
		// throws.
		String subStr = timeStr.substring(5, timeStr.length()-3);
		curHolder.tv_msg_time.setText(subStr);
		return view;
	}

	/**
	 * 满足dateline相同条件只更新uploading状态.
	 * 
	 * @param dateline
	 */
	public void refreshUploadingStatusByTime(String dateline) {
		// Every uploading entry whose date equals dateline is unflagged, with a refresh after each
		// match.
		for (PrivateDetailBean mail : privateDetailList) {
			if (mail.isUploading() && mail.getPrivate_date().equals(dateline)) {
				mail.setUploading(false);
				refresh();
			}
		}
	}

	/**
	 * 满足dateline相同条件时删除该条并刷新.
	 * 
	 * @param dateline
	 */
	public void deleteAndRefreshByTime(String dateline) {
		// Removal goes through the iterator, which lets entries be deleted during the loop. Only
		// entries that are still uploading are removed.
		Iterator<PrivateDetailBean> iterator = privateDetailList.iterator();
		while (iterator.hasNext()) {
			PrivateDetailBean mail = iterator.next();
			if (mail.isUploading() && mail.getPrivate_date().equals(dateline)) {
				iterator.remove();
				refresh();
			}
		}
	}

	@Override
	public void clearData() {
		// The view is not notified here.
		privateDetailList.clear();
	}

	@Override
	public void addData(List list) {
		// Appended items land at the end of the list, which getView draws at the top. The view is
		// not notified here either.
		privateDetailList.addAll(list);
	}

	public void addData(PrivateDetailBean mail) {
		if (mail != null) {
			privateDetailList.add(0, mail);
			refresh();
		}
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return privateDetailList.size();
	}

	@Override
	public void onClick(View arg0) {

	}

}
