/*
 * Adapter for the baby-name grid: each cell shows a nickname and a check image picked from
 * isSelected. A flag of 0 gives the chooseno drawable, and any other value gives chooseyes. Its
 * inflater, mInflater, comes from BaseListAdapter's constructor. getKidBabyNameList hands out the
 * live backing list, so callers read and change the same objects the grid draws.
 */
package com.yc.children365.kids.teacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidBabyName;

import java.util.ArrayList;
import java.util.List;

public class KidBabyNameListAdapter extends BaseListAdapter {

	private List<KidBabyName> kidBabyNameList = new ArrayList<KidBabyName>();

	public KidBabyNameListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return kidBabyNameList.size();
	}

	public List<KidBabyName> getKidBabyNameList() {
		// Returns the field itself, not a copy; changes through it appear at the next refresh.
		return kidBabyNameList;
	}

	@Override
	public KidBabyName getItem(int position) {
		if (position >= 0 && position < kidBabyNameList.size()) {
			return kidBabyNameList.get(position);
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
		View curView = convertView;
		ViewHolder curHolder;

		if (curView == null) {
			// Inflated with no parent, so the cell gets default layout params rather than the
			// GridView's.
			curView = mInflater.inflate(R.layout.kidbabynamelist_item, null);
			curHolder = new ViewHolder();

			curHolder.selectState1 = (ImageView) curView
					.findViewById(R.id.iv_kid_teacher_state1);
			curHolder.name1 = (TextView) curView
					.findViewById(R.id.kid_teacher_babyname1);
			curView.setTag(curHolder);
		} else {
			curHolder = (ViewHolder) curView.getTag();
		}

		KidBabyName kidBabyName = kidBabyNameList.get(position);

		// The check image is shown for every cell, selected or not; only its drawable changes.
		curHolder.selectState1.setVisibility(View.VISIBLE);
		if (kidBabyName.getIsSelected() == 0) {
			curHolder.selectState1
					.setBackgroundResource(R.drawable.kid_teacher_baby_chooseno);
		} else {
			curHolder.selectState1
					.setBackgroundResource(R.drawable.kid_teacher_baby_chooseyes);
		}

		curHolder.name1.setText(kidBabyName.getNickname());

		return curView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List dataSet) {
		// Appends; it does not remove entries added earlier.
		kidBabyNameList.addAll(dataSet);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		kidBabyNameList.clear();
	}

	@Override
	public int getDataSize() {
		return kidBabyNameList.size();
	}

	private class ViewHolder {
		private TextView name1;
		private ImageView selectState1;
	}
}
