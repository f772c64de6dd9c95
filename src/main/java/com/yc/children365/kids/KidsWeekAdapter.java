/*
 * Feeds the day list: it holds a whole week as one list per day and shows the list for one day
 * index. setWeekData stores the week and shows a given day, and refreshByDay swaps the shown list
 * to another day's entry and redraws. Each row shows a name and content, plus a food or course
 * picture chosen by the entry's type.
 */
package com.yc.children365.kids;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidsWeek;

import java.util.ArrayList;
import java.util.List;

public class KidsWeekAdapter extends BaseListAdapter {
	private List<KidsWeek> mList;
	private List<List<KidsWeek>> mListWeek;
	
	private int[] mFoodPicIds  = new int[]{
			R.drawable.img_kids_week_food_0,
			R.drawable.img_kids_week_food_1,
			R.drawable.img_kids_week_food_2,
			R.drawable.img_kids_week_food_3,
			R.drawable.img_kids_week_food_4,
			R.drawable.img_kids_week_food_5
	};
	
	private int[] mCoursePicIds  = new int[]{
			R.drawable.img_kids_course_0,
			R.drawable.img_kids_course_1,
			R.drawable.img_kids_course_2,
			R.drawable.img_kids_course_3,
			R.drawable.img_kids_course_4,
			R.drawable.img_kids_course_5
	};


	private class ViewHolder {
		private TextView txtName;
		private TextView txtContent;
		private ImageView imgFood;
		private ImageView imgCourse;
	}
		
	public KidsWeekAdapter(Activity context) {
		super(context);
		mList = new ArrayList<KidsWeek>();
		
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null for a position outside the shown list instead of throwing.
	 */
	public KidsWeek getItem(int position) {
		return position < mList.size() && position >=0 ? mList.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused: a new row is inflated only when none is passed in, and its views are looked
	 * up once and kept in the row's tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kids_week_item,
					parent,false);

			ViewHolder holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_kids_week_item_name);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txt_kids_week_item_content);
			holder.imgFood = (ImageView) convertView
					.findViewById(R.id.img_kids_week_item_food);
			holder.imgCourse = (ImageView) convertView
					.findViewById(R.id.img_kids_week_item_course);
			convertView.setTag(holder);
		
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		KidsWeek bean = mList.get(position);
		// Type 0 shows the food picture, type 1 the course picture; pictures repeat every six
		// rows, so row 7 uses index 1. Any other type leaves both pictures as the reused row had
		// them.
		if (bean.getWeek_type() == 0) {
			holder.imgFood.setVisibility(View.VISIBLE);
			holder.imgCourse.setVisibility(View.GONE);
			holder.imgFood.setImageResource(mFoodPicIds[position % 6]);
		} else if (bean.getWeek_type() == 1) {
			holder.imgFood.setVisibility(View.GONE);
			holder.imgCourse.setVisibility(View.VISIBLE);
			holder.imgCourse.setImageResource(mCoursePicIds[position % 6]);
		}

		holder.txtName.setText(bean.getName().trim());
		holder.txtContent.setText(bean.getContent().trim());
		
		return convertView;
	}
	
	
	
	public void setWeekData(List<List<KidsWeek>> data, int today) {
		mListWeek = data;
		refreshByDay(today);
	}

	@Override
	public void clearData() {
		mList.clear();
		
	}

	@Override
	public void addData(List list) {
		mList.addAll(list);
		
		
	}

	@Override
	public void refresh() {
		super.notifyDataSetChanged();
		
	}

	@Override
	public int getDataSize() {
		return mList.size();
	}

	/**
	 * Does nothing until setWeekData has given a week, and today must be a valid index into that
	 * week. The day's list itself becomes the shown list, not a copy.
	 */
	public void refreshByDay(int today) {
		
		if (mListWeek != null) {
			mList = mListWeek.get(today);
			this.refresh();
		}
	}

	

	
}
