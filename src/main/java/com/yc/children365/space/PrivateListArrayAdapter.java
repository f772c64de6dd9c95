package com.yc.children365.space;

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
import com.yc.children365.common.model.PrivateBean;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivateListArrayAdapter extends BaseListAdapter {

	/**
	 * The preview is cut to 12 characters of the converted text.
	 */
	private static final int TOTAL_COUNT = 12;

	private List<Object> privateList;

	private String result, nikenametStr;

	private SpannableString spannableString;
	
	private Context context;
	
	public List<Object> getFavoritesList() {

		return privateList;
	}

	public PrivateListArrayAdapter(Activity context) {
		super(context, false);
		this.context = context;

		privateList = new ArrayList<Object>();
	}

	@Override
	public int getCount() {

		return privateList.size();

	}

	@Override
	public Object getItem(int position) {
		if (position < privateList.size() && position >= 0) {
			return privateList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public TextView content;
		public TextView date;
		public ImageView iv_newmsg;
		public TextView nikename;
		public ImageView photo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.space_private_item, parent, false);
			ViewHolder holder = new ViewHolder();

			holder.photo = (ImageView) convertView.findViewById(R.id.message_private_photo);

			holder.nikename = (TextView) convertView.findViewById(R.id.message_private_nikename);

			holder.date = (TextView) convertView.findViewById(R.id.message_private_date);

			holder.content = (TextView) convertView.findViewById(R.id.message_private_content);
			holder.iv_newmsg = (ImageView) convertView.findViewById(R.id.iv_newmsg);
			convertView.setTag(holder);
		}

		final ViewHolder curHolder = (ViewHolder) convertView.getTag();
		// The list must hold only PrivateBean objects, or this cast throws.
		final PrivateBean privateBean = (PrivateBean) privateList.get(position);

		String imageUrl = DHCUtil.getPhotoImagePath(privateBean.getTa_uid());
		
		imageLoader.displayImage(imageUrl, curHolder.photo, MainApplication.displayUserPhotoOptions);
		// The photo view's tag is reset to this row's position on each bind.
		curHolder.photo.setTag(position);
	
		nikenametStr = privateBean.getUsername();

		curHolder.nikename.setText(nikenametStr);

		String timeStr = privateBean.getPrivate_date();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.date.setText(timeStr);
		String content = privateBean.getPrivate_content();
		try {
			// result is a field. If conversion throws, result keeps the previous row's value, or
			// null on the first bind.
			result = ExpressionUtil.dealExpressionToStr(mContext, content, "ef0[0-9][0-9][0-9]ef");

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.length() > TOTAL_COUNT) {
			result = result.substring(0, TOTAL_COUNT);
		}

		// The cut on the converted text is mapped back to a length in the raw content. Single "@"
		// marks are subtracted and 8 is added per "@@". For example, length 12 with 2 singles and
		// 1 pair keeps 12 - 2 + 8 = 18 raw characters.
		int count = DHCUtil.getspecialCount( result,"@@");
		int singlecount = DHCUtil.getstrSpecialCount(result,"@");
		
		// The raw content must be at least that long, or substring throws.
		content = content.substring(0, result.length() - singlecount + count * 8);

		spannableString = ExpressionUtil.getExpressionString(mContext, content, "ef0[0-9][0-9][0-9]ef");

		curHolder.content.setText(spannableString);

		// The badge is hidden first so a recycled view does not keep it. It shows only when
		// private_read is above 0.
		curHolder.iv_newmsg.setVisibility(View.GONE);
		if (privateBean.getPrivate_read() > 0) {
			curHolder.iv_newmsg.setVisibility(View.VISIBLE);
		}

		


		// The listener is rebuilt on each bind to capture this row's bean.
		curHolder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (privateBean.getUser_title() == 25) {
					Intent it = new Intent(context, SpaceExpertsActivity_3_0.class);
					it.putExtra("ta_name", privateBean.getUsername());
					it.putExtra("ta_uid", privateBean.getTa_uid());
					context.startActivity(it);
				} else {
					Intent i = new Intent(context, SpaceTaActivity_3_0.class);
					i.putExtra("ta_uid", privateBean.getTa_uid());
					i.putExtra("ta_name", privateBean.getUsername());
					context.startActivity(i);
				}
				
			}

		});

		return convertView;
	}

	@Override
	public void clearData() {
		privateList.clear();
	}

	@Override
	public void addData(List list) {
		privateList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return privateList.size();
	}

}
