/*
 * Adapter behind the template list: each row shows one KidBabyTemplate's message in a single
 * TextView. Rows accumulate through addData, which appends, and are emptied by clearData; neither
 * one redraws, so refresh must follow to show the change. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package com.yc.children365.kids.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidBabyTemplate;

import java.util.ArrayList;
import java.util.List;

public class BabyTemplateListAdapter extends BaseListAdapter {

	/**
	 * Backing rows. Entries stay in the order they were added, across any number of addData calls.
	 */
	private List<KidBabyTemplate> kidBabyTemplateList = new ArrayList<KidBabyTemplate>();
	private Context context;
	private LayoutInflater inflater;

	public BabyTemplateListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return kidBabyTemplateList.size();
	}

	@Override
	public KidBabyTemplate getItem(int position) {
		// Returns null for any position outside the list instead of throwing, so a caller must
		// check the result.
		if (position < kidBabyTemplateList.size() && position >= 0) {
			return kidBabyTemplateList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself; click handlers cast it back to an index for getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View curView = convertView;
		ViewHolder curHolder;

		if (curView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the ListView attaches it.
			curView = inflater.inflate(R.layout.kidbabytemplateitem_list,
					parent, false);
			curHolder = new ViewHolder();
			curHolder.message = (TextView) curView
					.findViewById(R.id.kidbaby_template_message);
			curView.setTag(curHolder);
		} else {
			curHolder = (ViewHolder) curView.getTag();
		}

		KidBabyTemplate kidBabyTemplate = kidBabyTemplateList.get(position);

		curHolder.message.setText(kidBabyTemplate.getMessage());

		return curView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List dataSet) {
		// Appends to the existing rows rather than replacing them; call clearData first for a
		// fresh set.
		kidBabyTemplateList.addAll(dataSet);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		kidBabyTemplateList.clear();
	}

	@Override
	public int getDataSize() {
		return kidBabyTemplateList.size();
	}

	private static class ViewHolder {
		public TextView message;
	}
}
