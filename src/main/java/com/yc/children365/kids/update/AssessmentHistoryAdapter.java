/*
 * Holds Assessment models built from JSON objects and shows each as a small picture with its
 * description. Rows are filled by addData, emptied by clearData and redrawn by refresh. getView
 * recycles row views but looks up the two child views on every call.
 */
package com.yc.children365.kids.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.Assessment;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssessmentHistoryAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private List<Assessment> assessmentList;

	public AssessmentHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 until addData runs.
		assessmentList = new ArrayList<Assessment>();
	}

	@Override
	public int getCount() {
		return assessmentList.size();
	}

	@Override
	public Assessment getItem(int position) {
		// Returns null for a position outside the list; the list activities rely on this and catch
		// the failure that follows.
		if (position < assessmentList.size() && position >= 0) {
			return assessmentList.get(position);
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
		// Reads by position without a range check, unlike getItem.
		Assessment assessment = assessmentList.get(position);
		// The picture URL is built by DHCUtil.getImageUrl and then given the small-size suffix
		// before loading.
		String imageUrl = DHCUtil.getImageUrl(
				assessment.getAssessment_pic(), 4);
		// A recycled row is reused as is, and its image and text are overwritten below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.assessment_item_normal, parent, false);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_assessment_item);
		TextView txt = (TextView) convertView.findViewById(R.id.txt_assessment_item);
		imageUrl = DHCUtil.addSuffixSmall(imageUrl);
		// imageLoader is an inherited field of BaseListAdapter.
		imageLoader.displayImage(imageUrl, img, MainApplication.displayTopicOptions);
		txt.setText(assessment.getAssessment_desc());
		return convertView;
	}

	@Override
	public void clearData() {
		assessmentList.clear();
	}

	@Override
	public void addData(List list) {
		// A null list is ignored; each element is cast to JSONObject, converted to a map and
		// appended, so any other element type throws ClassCastException.
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Assessment assessment = new Assessment();
				assessment.setValue(DHCUtil.toMap((JSONObject) list.get(i)));
				assessmentList.add(assessment);
			}
		}
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return assessmentList.size();
	}
}
