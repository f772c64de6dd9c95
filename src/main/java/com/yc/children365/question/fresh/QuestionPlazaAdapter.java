/*
 * Binds plaza questions to list rows. Each row shows the message, the baby's sex, the baby's age
 * with a suffix, the formatted post time, and one of five default pictures chosen at random. Items
 * build up through addData until clearData and appear after refresh. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.QuestionPlaza;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionPlazaAdapter extends BaseListAdapter {
	
		/**
		 * The five pictures a row's image is drawn from, picked by index into this array.
		 */
		private static int[] imgs = new int[]{R.drawable.top_pic_default1,R.drawable.top_pic_default2,R.drawable.top_pic_default3,R.drawable.top_pic_default4,R.drawable.top_pic_default5};
		/**
		 * The last index drawn; getView overwrites it on each bind.
		 */
		private int randomNum = 0;
		Random rd = new Random();
		private List<QuestionPlaza> mData = new ArrayList<QuestionPlaza>();
		private LinearLayout.LayoutParams mStarLp;
		
		public QuestionPlazaAdapter(Activity context) {
			super(context);
			
			DHCUtil.checkScreenParams();
			int s = (int) (21 * MainApplication.screenDenstity);
			if (s != 0) mStarLp = new LinearLayout.LayoutParams(s, s);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public QuestionPlaza getItem(int position) {
			// Returns null for out-of-range positions, which QuestionPlazaActivity checks before
			// opening a question.
			return position < mData.size() && position >= 0 ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, and QuestionPlazaActivity passes it back to getItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.question_plaza_list_item, null);
				ViewHolder vh = new ViewHolder();
				
				vh.img_item_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				vh.list_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.list_sex = (TextView) convertView.findViewById(R.id.tv_sex);
				vh.list_age = (TextView) convertView.findViewById(R.id.tv_age);
				vh.list_time = (TextView) convertView.findViewById(R.id.tv_time);
				
				convertView.setTag(vh);
			}
			
			ViewHolder vh = (ViewHolder) convertView.getTag();
			QuestionPlaza bean = mData.get(position);
			// nextInt(imgs.length) always yields a valid index into imgs. The pick is redone on
			// every bind, so a row can show a different picture when it scrolls back into view.
			randomNum = rd.nextInt(imgs.length)+0;
			vh.img_item_pic.setImageResource(imgs[randomNum]);
			vh.list_content.setText(bean.getMessage());
			vh.list_sex.setText(bean.getBaby_sex());
			// The age is shown as the value followed by "岁", so 3 gives "3岁".
			vh.list_age.setText(bean.getBaby_age()+"岁");
			vh.list_time.setText(DHCUtil.getDateTimeByStr(bean.getDateline()));
		
			return convertView;
		}
		
		private static class ViewHolder {
			private ImageView img_item_pic;
			private TextView list_content;
			private TextView list_sex;
			private TextView list_age;
			private TextView list_time;
		}

		@Override
		public void clearData() {
			mData.clear();
		}

		@Override
		public void addData(List list) {
			// A null list is ignored. Otherwise items are appended after the existing ones, so a
			// reload needs clearData first to avoid repeated rows.
			if (list != null) mData.addAll(list);
		}

		@Override
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getDataSize() {
			return mData.size();
		}

		private void random() {
			randomNum = rd.nextInt(4)+0;
			System.out.println("randomNum=========="+randomNum);
		}
}
