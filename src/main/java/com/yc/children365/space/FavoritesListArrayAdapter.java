/*
 * Holds the favorites rows as FavoritesBean objects in memory and renders each one. The activity
 * fills the list through clearData and addData and redraws it with refresh, which calls
 * notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the view tag. It loads
 * the author photo from the uid with the inherited imageLoader, and builds a shortened title whose
 * expression codes become spans. It also fills in author, baby info, date and reply count.
 */
package com.yc.children365.space;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.FavoritesBean;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.ExpressionUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoritesListArrayAdapter extends BaseListAdapter {

	/**
	 * Maximum number of characters of the converted title shown before the ellipsis view appears.
	 */
	private static final int TOTAL_COUNT = 13;
	private Context context;
	private List<Object> favoritesList = new ArrayList<Object>();
	private LayoutInflater inflater;
	/**
	 * result and spannableString are overwritten on each getView call and only mean something
	 * inside that call.
	 */
	private String result;
	private SpannableString spannableString;

	/**
	 * 获得帖子列表数据
	 * 
	 * @return
	 */
	public List<Object> getFavoritesList() {
		return favoritesList;
	}

	@Override
	public void clearData() {
		favoritesList.clear();
	}

	@Override
	public void addData(List list) {
		favoritesList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return favoritesList.size();
	}

	public FavoritesListArrayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return favoritesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including -1, return null instead of throwing;
		// FavoritesActivity's click handler depends on this when it looks up position - 1.
		return (position < favoritesList.size() && position >= 0) ? favoritesList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A row is inflated only when there is no recycled view. The holder is stored as the tag,
		// so a reused row skips every findViewById.
		if (convertView == null) {
			view = inflater.inflate(R.layout.space_favorites_item, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.space_Favorites_IMG);
			holder.title = (TextView) view
					.findViewById(R.id.space_Favorites_Subject);
			holder.tv_ellipsis = (TextView) view
					.findViewById(R.id.tv_ellipsis);
			holder.author = (TextView) view
					.findViewById(R.id.space_Favorites_Author);
			holder.babybirthday = (TextView) view
					.findViewById(R.id.space_Favorites_Babybirthday);
			holder.dateline = (TextView) view
					.findViewById(R.id.space_Favorites_Dateline);
			holder.replies = (TextView) view
					.findViewById(R.id.space_Favorites_Replies);
			holder.img = (ImageView) view.findViewById(R.id.space_Favorites_IMG);

			view.setTag(holder);
		} else {
			view = convertView;
		}

		ViewHolder curHolder = (ViewHolder) view.getTag();

		// Unlike getItem, this lookup has no range check, so position must be below the list size.
		FavoritesBean favoritesBean = (FavoritesBean) favoritesList
				.get(position);

		String uid = favoritesBean.getUid();
		String imageUrl = DHCUtil.getPhotoImagePath(uid);
		imageLoader.displayImage(imageUrl, curHolder.img,
				MainApplication.displayUserPhotoOptions);
		curHolder.img.setTag(position);
		String title;

		title = DHCUtil.getString(favoritesBean.getTitle());
		// 去掉方块特殊字符
		int index = title.lastIndexOf("[");
		if (index > 0) {
			title = title.substring(0, index);
		}

		try {
			// On any exception the raw title is used as result, so the length checks below always
			// have a string to work on.
			result = ExpressionUtil.dealExpressionToStr(this.context, title,
					"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
			result = title;
		}
		// A converted title longer than 13 characters is cut to 13 and the ellipsis view is shown.
		// Otherwise the ellipsis is made INVISIBLE, which keeps its space in the layout.
		if (result.length() > TOTAL_COUNT) {
			result = result.substring(0, TOTAL_COUNT);
			curHolder.tv_ellipsis.setVisibility(View.VISIBLE);
		} else {
			curHolder.tv_ellipsis.setVisibility(View.INVISIBLE);
		}

		int count = DHCUtil.getspecialCount(result, "@@");
		int singlecount = DHCUtil.getstrSpecialCount(result, "@");

		// Turns the shortened converted length back into a length in the raw title: subtract the
		// "@" count and add 8 for each "@@". For example, 13 - 2 + 1 * 8 = 19 raw characters.
		// resultlen must not exceed title.length(), or substring throws.
		int resultlen = result.length() - singlecount + count * 8;
		title = title.substring(0, resultlen);

		// The raw title, cut to that length, is what gets rendered; getExpressionString turns the
		// matched codes into a SpannableString.
		spannableString = ExpressionUtil.getExpressionString(context, title,
				"ef0[0-9][0-9][0-9]ef");

		curHolder.title.setText(spannableString);

		curHolder.author.setText(favoritesBean.getAuthor());
		DateFormat format = DateFormatter.getDateFormat(context, "yyyy-MM-dd");
		String babybirthday1 = DHCUtil
				.getString((favoritesBean.getBabybirthday()));
		String babyInfo;
		// An empty birthday string shows only the sex; otherwise the text is "sex:" followed by
		// the birthday formatted by DHCUtil.getBabyBirthDay with the yyyy-MM-dd format.
		if (!babybirthday1.equals("")) {
			babyInfo = favoritesBean.getBaby_sex() + ":"
					+ DHCUtil.getBabyBirthDay(format, babybirthday1);
		} else {
			babyInfo = favoritesBean.getBaby_sex();
		}
		curHolder.babybirthday.setText(babyInfo);

		String timeStr = DHCUtil.getString(favoritesBean.getDateline());
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.dateline.setText(timeStr);

		// The reply count is shown with a leading space.
		curHolder.replies.setText(" "+favoritesBean.getReplies());

		return view;
	}

	/**
	 * Keeps the views of one row so that recycled rows can be filled without looking them up
	 * again.
	 */
	private class ViewHolder {
		/**
		 * 帖子标题
		 */
		public TextView title, tv_ellipsis;

		/**
		 * 作者头像
		 */
		public ImageView img;

		/**
		 * 帖子作者
		 */
		public TextView author;

		/**
		 * 宝宝生日
		 */
		public TextView babybirthday;

		/**
		 * 时间
		 */
		public TextView dateline;

		/**
		 * 回复数
		 */

		public TextView replies;
	}
}
