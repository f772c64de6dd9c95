/*
 * Adapter for the parent mission list; addData fills it by turning JSONObjects into ParentMission
 * models. Row 0 is drawn as a full-width banner from the mission picture, while every other row
 * shows the mission name beside a small version of the picture. Recycled views can move between
 * the two forms, so getView first hides the banner, container and divider, then shows only the
 * parts the current row needs.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ParentMission;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParentMissionListAdapter extends BaseListAdapter {
	private List<ParentMission> parentMissionList = new ArrayList<ParentMission>();

	public ParentMissionListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return parentMissionList.size();
	}

	@Override
	public ParentMission getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position >= parentMissionList.size() || position < 0) {
			return null;
		}
		return parentMissionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ParentMission mission = parentMissionList.get(position);
		String imageUrl = DHCUtil.getImageUrl(mission.getMission_pic(), 4);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.assessment_item_normal, null);
			ViewHolder holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.txt_assessment_item);
			holder.img = (ImageView) convertView.findViewById(R.id.img_assessment_item);
			holder.imgTop = (ImageView) convertView.findViewById(R.id.img_assessment_item_top);
			holder.line = convertView.findViewById(R.id.line_assessment_item);
			holder.container = convertView.findViewById(R.id.container_assessment_item);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// All three parts are reset first so a view recycled from the other row form shows no
		// leftover parts.
		holder.container.setVisibility(View.GONE);
		holder.imgTop.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		
		if (position == 0) {
			holder.imgTop.setVisibility(View.VISIBLE);
			DHCUtil.displayImage(holder.imgTop, imageUrl,MainApplication.displayListTopOptions,new DHCUtil.OnImageLoadCompletedListener() {
				@Override
				public void OnCompleted(String imageUrl, View therir,Bitmap loadedImage) {
					// Screen size is checked before widthPixels is read.
					DHCUtil.checkScreenParams();
					// Scales the loaded bitmap to screen width and keeps its aspect ratio: with
					// widthPixels 1080 and a 540 by 300 bitmap, ratio is 2.0 and the banner height
					// becomes 600.
					float ratio = MainApplication.widthPixels/ (float) loadedImage.getWidth();
					LinearLayout.LayoutParams l  = new LinearLayout.LayoutParams(MainApplication.widthPixels,(int)(loadedImage.getHeight()*ratio));
					therir.setLayoutParams(l);
				}
			});
		}else{
			holder.container.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.txt.setText(mission.getMission_name());
			// The remaining rows load the small variant that DHCUtil.addSuffixSmall derives from
			// the same URL.
			imageUrl = DHCUtil.addSuffixSmall(imageUrl);
			imageLoader.displayImage(imageUrl, holder.img, MainApplication.displayTopicOptions);	
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView img;
		private ImageView imgTop;
		private TextView txt;
		private View line;
		private View container;
	}

	@Override
	public void clearData() {
		parentMissionList.clear();
	}

	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		if (list != null) {
			ParentMission mission;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				mission = new ParentMission();
				// Each element must be a JSONObject; a null list adds nothing.
				mission.setValue(DHCUtil.toMap((JSONObject) list.get(i)));
				parentMissionList.add(mission);
			}
		}
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return parentMissionList.size();
	}

}
