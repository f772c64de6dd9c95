/*
 * Binds FavoritesBean records to rows of space_favorites_item for the forum mode of
 * PaArticleActivity_3_0. Each row shows the author's avatar from the record's uid, a shortened
 * title with expression codes turned into spans, the author, a formatted date and the reply count.
 * The title goes through the same steps as in ArticleListAdapter: cut at the last '[', convert,
 * limit to 40 characters, then map that length back onto the raw title. Data is filled through
 * clearData and addData and is shown after refresh.
 */
package com.yc.children365.space.fresh;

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
import com.yc.children365.utility.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class PaListAdapter extends BaseListAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Scratch values shared across getView calls; each call overwrites them for its own row.
	 */
	private SpannableString spannableString;
	private String result;
	private static final int TOTAL_COUNT = 40;

	/**
	 * Backing rows; declared without an access modifier, so classes in the same package can reach
	 * the list directly.
	 */
	List<FavoritesBean> mData = new ArrayList<FavoritesBean>();

	public PaListAdapter(Context context) {

		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FavoritesBean getItem(int position) {
		// Positions outside the list give null rather than an exception.
		return (position<mData.size() && position>=0)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the data index; PaArticleActivity_3_0's click listener passes it back into
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its five child views looked up once; a reused row takes its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.space_favorites_item,
					parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.space_Favorites_IMG);
			holder.title = (TextView) convertView.findViewById(R.id.space_Favorites_Subject);
			holder.author = (TextView)convertView.findViewById(R.id.space_Favorites_Author);
			holder.dateline = (TextView)convertView.findViewById(R.id.space_Favorites_Dateline);
			holder.replies = (TextView)convertView.findViewById(R.id.space_Favorites_Replies);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavoritesBean bean = mData.get(position);

		// The avatar URL comes from the record's uid, whereas ArticleListAdapter builds its image
		// URL from the attachment.
		String imageUrl= DHCUtil.getPhotoImagePath(bean.getUid());
		imageLoader.displayImage(imageUrl,holder.img, MainApplication.displayUserPhotoOptions);
		holder.img.setTag(position);
		String titleStr = DHCUtil.getString(bean.getTitle());
        // Cuts the title at its last '[', e.g. 'Topic[5]' gives 'Topic'; with '[' at index 0 or no
        // '[' the title is kept whole.
        int i = titleStr.lastIndexOf("[");
        if(i>0){
		    titleStr = titleStr.substring(0, i);
        }
         
		try {
			// Converts the title to display form with the pattern 'ef0', three digits, 'ef'; the
			// 40-character limit below is measured on this form.
			result = ExpressionUtil.dealExpressionToStr(mContext,titleStr,"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(result.length()>TOTAL_COUNT){
        	result=result.substring(0, TOTAL_COUNT);
        }
        // Map the truncated display length back onto the raw title, accounting for expression codes
        int count = DHCUtil.getspecialCount(result,"@@");
        int singlecount = DHCUtil.getstrSpecialCount(result,"@");
        // Example: a 40-character result with count 1 and singlecount 2 keeps 40 - 2 + 8 = 46 raw
        // characters. The end index must not exceed titleStr's length.
        titleStr = titleStr.substring(0, (result.length()-singlecount)+(count*8));
        spannableString = ExpressionUtil.getExpressionString(mContext, titleStr,"ef0[0-9][0-9][0-9]ef");
		holder.title.setText(spannableString);
		holder.author.setText(bean.getAuthor());
		String timeStr = DHCUtil.getString(bean.getDateline());
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.dateline.setText(timeStr);
		// Concatenating with a space makes the value a String, so setText never treats a numeric
		// count as a resource id.
		holder.replies.setText(" "+bean.getReplies());

		return convertView;
	}
    /**
     * Child views of one row, kept in the row's tag.
     */
    private class ViewHolder{
        public ImageView img;
        public TextView title;
        public TextView author;
        public TextView dateline;
        public TextView replies;
    }
	@Override
	public void clearData() {
		mData.clear();	
	}
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// Appends rows; the items must be FavoritesBean for the casts in getItem and getView.
		mData.addAll(list);
	}
	@Override
	public void refresh() {
		// Call after changing the data so the list view redraws.
		notifyDataSetChanged();	
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

}
