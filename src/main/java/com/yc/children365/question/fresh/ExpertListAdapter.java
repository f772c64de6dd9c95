/*
 * Binds Expert objects to item_expert rows. Each row shows a photo loaded by uid, the name, and
 * title, department and specialty lines that are hidden when empty. The adapter keeps its own
 * list, which callers fill through clearData and addData and redraw with refresh. Tapping a photo
 * opens that expert's space screen unless the expert is the signed-in user.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.Expert;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertListAdapter extends BaseListAdapter {
	Context  context;
	public ExpertListAdapter(Activity context) {
		super(context);
	}

	private List<Expert> mData = new ArrayList<Expert>();

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Expert getItem(int position) {
		// Positions out of range yield null instead of throwing, and the click handlers that use
		// this adapter check for that.
		return ((position < mData.size() && position >= 0) ? mData.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position, which ExpertListActivity uses as an index back into this
		// adapter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the holder; recycled rows get the
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expert, null);
			final ViewHolder holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_expert_name);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_item_expert_title);
			holder.txtDepartment = (TextView) convertView.findViewById(R.id.txt_item_expert_department);
			holder.txtGoodAt = (TextView) convertView.findViewById(R.id.txt_item_expert_good_at);
			holder.txtSign = (TextView) convertView.findViewById(R.id.txt_item_expert_sign);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_item_expert_photo);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Expert bean = mData.get(position);
		String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
		imageLoader.displayImage(imageUrl, holder.imgPhoto, MainApplication.displayUserPhotoOptions);
		// 设置名字和护士/保健专家
		holder.txtName.setText(bean.getAuthor());
		// Text is set even when the view is hidden, so a recycled row never keeps the previous
		// expert's value.
		holder.txtTitle.setVisibility(TextUtils.isEmpty(bean.getUserTitle()) ? View.GONE : View.VISIBLE);
		holder.txtTitle.setText(bean.getUserTitle());
		// 设置科室
		holder.txtDepartment.setVisibility(TextUtils.isEmpty(bean.getDepartment()) ? View.GONE : View.VISIBLE);
		holder.txtDepartment.setText(bean.getDepartment());
		// 设置擅长领域
		holder.txtGoodAt.setVisibility(TextUtils.isEmpty(bean.getMessage()) ? View.GONE : View.VISIBLE);
		holder.txtGoodAt.setText(bean.getMessage());
		// A new listener is attached on every bind so it holds the bean of the row now shown, not
		// the one the recycled view held before.
		holder.imgPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//头像点击事件
				if(!Session.getUserID().equals(bean.getUid())){
					Intent it = new Intent(mContext, SpaceExpertsActivity_3_0.class);
					it.putExtra("ta_name", bean.getAuthor());
					it.putExtra("ta_uid", bean.getUid());
					mContext.startActivity(it);
				}
			}
			
		});
		return convertView;
	}

	/** ViewHolder */
	private static class ViewHolder {
		TextView txtName;
		/** 护士、保健专家 */
		TextView txtTitle;
		/** 儿科 */
		TextView txtDepartment;
		/** 儿科保健、科学育儿 */
		TextView txtGoodAt;
		TextView txtSign;
		ImageView imgPhoto;
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(List list) {
		// Appends to the current list; clearData has to run first to replace the list rather than
		// extend it.
		mData.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

}
