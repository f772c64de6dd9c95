/*
 * Binds a list of SpaceNewThingsBean posts to rows showing the author's photo, level badge,
 * content, time, like count and comment count. getView reuses rows through a tagged ViewHolder and
 * measures the content width from the screen size before calling setContent. addData appends and
 * clearData empties the list, and notifyDataSetChanged is called through refresh so the list
 * redraws; addData leaves that call to the caller.
 */
package com.yc.children365.space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceNewThingsBean;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.SpaceHolder;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SpaceNewThingsAdapter extends BaseListAdapter {

	public static final String FORWARD_DESC = "转发了一篇文章";
	public static final String PUBLISH_FORWARD_DESC = "发表了一篇文章";

	private Context context;
	private List<SpaceNewThingsBean> mData;

	/**
	 * Width, in density-independent units, kept free to the left of the content; it is multiplied
	 * by screenDenstity in getView.
	 */
	private final int MULTI_PIC_MARGIN = 90; // 左边图片占用的大小
	private final float WIDTH_RATIO = 0.8F; // 内容占剩下空间的比例

	public SpaceNewThingsAdapter(Activity context) {
		super(context);
		this.context = context;
		mData = new ArrayList<SpaceNewThingsBean>();
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns null for an index outside 0..size-1 instead of throwing; each stored
	 * SpaceNewThingsBean is returned as a SpaceShouBean, so it must be one.
	 */
	public SpaceShouBean getItem(int position) {
		return position < mData.size() && position >= 0 ? mData.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// Inflates and looks up the child views only for a new row; a recycled row takes its
		// holder back from the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.space_new_things_item, parent,
					false);
			holder = new ViewHolder();
			holder.imgPhoto = (ImageView) view
					.findViewById(R.id.img_space_my_item_photo);
			holder.imgTittle = (ImageView) view
					.findViewById(R.id.img_space_my_item_tittle);
			holder.txtSubject = (TextView) view
					.findViewById(R.id.txt_space_my_item_subject);
			holder.txtName = (TextView) view
					.findViewById(R.id.txt_space_my_item_name);
			holder.imgContent = (ImageView) view
					.findViewById(R.id.img_space_my_item_content);
			holder.txtTime = (TextView) view
					.findViewById(R.id.txt_space_my_item_time);
			holder.txtZan = (TextView) view
					.findViewById(R.id.txt_space_new_things_item_zan_count);
			holder.txtComment = (TextView) view
					.findViewById(R.id.txt_space_new_things_item_comment_count);
			holder.containerPics = (LinearLayout) view
					.findViewById(R.id.container_space_my_item_pics);
			holder.containerForward = view
					.findViewById(R.id.container_space_my_item_forward);
			holder.imgForward = (ImageView) view
					.findViewById(R.id.img_space_my_item_forward);
			holder.txtForward = (TextView) view
					.findViewById(R.id.txt_space_my_item_forward);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final SpaceNewThingsBean bean = mData.get(position);
		String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
		imageLoader.displayImage(imageUrl, holder.imgPhoto,
				MainApplication.displayUserPhotoOptions);
		holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the photo of the logged-in user's own post does nothing, while any other
				// author opens that author's space with their uid and nickname.
				if (Session.isLogined() && bean.getUid().equals(Session.getUserID())) {
				}else
				{
					Intent it = new Intent(context, SpaceTaActivity_3_0.class);
					it.putExtra("ta_uid", bean.getUid());
					it.putExtra("ta_name", bean.getUsernikename());
					context.startActivity(it);
				}
			}
		});
		try {
			// Finds the badge through the static R.drawable field named user_lv_ plus the title
			// value and reads it with get(null); if there is no such field or any step fails, the
			// badge is cleared so a recycled row shows no old image.
			String title = "user_lv_" + bean.getUser_title();
			Field imageRef = R.drawable.class.getDeclaredField(title);
			int id = Integer.parseInt(imageRef.get(null).toString());
			holder.imgTittle.setImageResource(id);
		} catch (Exception e) {
			e.printStackTrace();
			holder.imgTittle.setImageDrawable(null);
		}
		// Content width is (screen width − 90 × density) × 0.8, so a 1080-pixel screen at density
		// 3 gives (1080 − 270) × 0.8 = 648 pixels.
		setContent(holder, bean, (int) ((MainApplication.widthPixels - MULTI_PIC_MARGIN
				* MainApplication.screenDenstity) * WIDTH_RATIO), true);
		String timeStr = bean.getDateline();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.txtTime.setText(timeStr);
		holder.txtZan.setText("" + bean.getGood_count());
		holder.txtComment.setText("" + bean.getCommend_count());
		return view;
	}

	private class ViewHolder extends SpaceHolder {

		private ImageView imgPhoto;
		private ImageView imgTittle;
		private TextView txtTime;
		private TextView txtZan;
		private TextView txtComment;

	}

	/**
	 * Empties the list and redraws it at once, so no rows are left that point at removed data.
	 */
	public void clearData() {
		mData.clear();
		refresh();
	}

	/**
	 * Appends without redrawing, so callers must call refresh after adding.
	 */
	public void addData(List data) {
		mData.addAll(data);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getDataSize() {
		return mData.size();
	}

	@Override
	public void deleteSpecifiedItem(int position) {
		// Removes the row only when position is below the size, and redraws after the removal.
		if (mData.size() > position) {
			mData.remove(position);
			refresh();
		}
	}

}
