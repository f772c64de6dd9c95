/*
 * Turns JSON assessment records into list rows. The first row is drawn as a full-width banner, and
 * every later row as a thumbnail with its description. addData parses each JSONObject into an
 * Assessment and appends it to the shared assessmentList, refresh redraws, and getView reads that
 * list by position. The banner's height is set only after its image loads, scaled so the image
 * spans the screen width.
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
import com.yc.children365.common.model.Assessment;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssessmentListAdapter extends BaseListAdapter {
	/**
	 * Backing list for getCount, getItem, getView and getDataSize; it grows only through addData
	 * and empties only through clearData.
	 */
	private List<Assessment> assessmentList = new ArrayList<Assessment>();

	public AssessmentListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {

		return this.assessmentList.size();
	}

	@Override
	public Assessment getItem(int position) {
		// Out-of-range positions, including negatives, give null instead of throwing; getView
		// indexes the list directly without this check.
		return (position < this.assessmentList.size()) && (position >= 0) ? (Assessment) this.assessmentList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Rows are recycled, so the holder is built once per inflated view and afterwards
			// fetched back through the tag.
			convertView = mInflater.inflate(R.layout.assessment_item_normal,
					null);
			AssessmentListAdapter.ViewHolder holder = new AssessmentListAdapter.ViewHolder();
			holder.txt = ((TextView) convertView
					.findViewById(R.id.txt_assessment_item));
			holder.img = ((ImageView) convertView
					.findViewById(R.id.img_assessment_item));
			holder.imgTop = ((ImageView) convertView
					.findViewById(R.id.img_assessment_item_top));
			holder.line = (convertView
					.findViewById(R.id.line_assessment_item));
			holder.container = (convertView
					.findViewById(R.id.container_assessment_item));

			convertView.setTag(holder);
		}
		AssessmentListAdapter.ViewHolder holder = (AssessmentListAdapter.ViewHolder) convertView
				.getTag();
		final Assessment assessment = this.assessmentList.get(position);
		// All three optional parts are hidden first because a recycled view may come from either
		// the banner row or a normal row; each branch then shows only its own parts.
		holder.container.setVisibility(View.GONE);
		holder.imgTop.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		String pice;
		if (position == 0) {
			// first item shows a full-width top image scaled to the screen
			holder.imgTop.setVisibility(View.VISIBLE);
			pice = DHCUtil.getImageUrl(assessment.getAssessment_pic(), 4);
			DHCUtil.displayImage(holder.imgTop, pice,
					MainApplication.displayListTopOptions,
					new DHCUtil.OnImageLoadCompletedListener() {

						@Override
						public void OnCompleted(String imageUri, View view,
								Bitmap loadedImage) {
							// Example: with widthPixels 1080 and a 540×300 image, scaleW is 2.0
							// and the view becomes 1080×600, keeping the image's aspect ratio.
							DHCUtil.checkScreenParams();
							float scaleW = MainApplication.widthPixels
									/ (float) loadedImage.getWidth();
							LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
									MainApplication.widthPixels,
									(int) (loadedImage.getHeight() * scaleW));
							view.setLayoutParams(l);
						}
					});
		} else {
			holder.container.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.txt.setText(assessment.getAssessment_desc());
			pice = DHCUtil.getImageUrl(assessment.getAssessment_pic(), 4);
			// Normal rows load the small variant of the same image URL the banner row uses.
			pice = DHCUtil.addSuffixSmall(pice);
			imageLoader.displayImage(pice, holder.img,
					MainApplication.displayTopicOptions);
		}
		return convertView;
	}

	@Override
	public void clearData() {
		this.assessmentList.clear();
	}

	@Override
	public void addData(List list) {
		// A null list is ignored, and each element must be a JSONObject or the cast throws.
		// Entries are appended, so replacing the rows requires clearData first.
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Assessment assessment = new Assessment();
				assessment.setValue(DHCUtil.toMap((JSONObject) list.get(i)));

				this.assessmentList.add(assessment);
			}
		}
	}

	@Override
	public void refresh() {

		notifyDataSetChanged();
	}

	/**
	 * Caches row subviews so getView skips findViewById for recycled rows.
	 */
	static class ViewHolder {
		private TextView txt;
		private ImageView img;
		private ImageView imgTop;
		private View line;
		private View container;

	}

	@Override
	public int getDataSize() {
		return assessmentList.size();
	}
}
