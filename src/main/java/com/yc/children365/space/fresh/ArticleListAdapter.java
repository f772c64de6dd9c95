/*
 * Binds FavoritesBean records to rows of my_favorites_article_item. Each row shows an image built
 * from the record's attachment, a shortened title with expression codes turned into spans, the
 * author and a formatted date. Callers fill the backing list through clearData and addData, then
 * call refresh, which notifies the list view so getView runs again. getView reuses row views
 * through a ViewHolder kept in each view's tag. It writes its intermediate text into two fields
 * that every call overwrites.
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

public class ArticleListAdapter extends BaseListAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Backing rows, changed only through addData and clearData; getCount and getView index it
	 * directly.
	 */
	List<FavoritesBean> mData = new ArrayList<FavoritesBean>();
	/**
	 * Scratch values shared by every getView call; each call overwrites them before reading them,
	 * so nothing carries over between rows.
	 */
	private SpannableString spannableString;
	private String result;
	/**
	 * Longest processed title, in characters, that is kept before its length is mapped back onto
	 * the raw title.
	 */
	private static final int TOTAL_COUNT = 40;
	
	public ArticleListAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FavoritesBean getItem(int position) {
		// Out-of-range positions, such as -1, give null rather than throwing; getView does not use
		// this guard and indexes mData directly.
		return (position<mData.size() && position>=0)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the data index, so a click handler can pass the row id straight back into
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated and its child views looked up once; a recycled row gets the same
		// holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_favorites_article_item, parent, false);
			holder.img = (ImageView)convertView.findViewById(R.id.space_Favorites_IMG);
			holder.title = (TextView)convertView.findViewById(R.id.article_favorites_subject);
			holder.author = (TextView)convertView.findViewById(R.id.article_favorite_author);
			holder.dateline =(TextView)convertView.findViewById(R.id.article_favorites_dateline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		FavoritesBean favoritesBean = mData.get(position);

		String imageUrl= DHCUtil.getImageUrl(favoritesBean.getAttachment(),2);
		imageLoader.displayImage(imageUrl,holder.img, MainApplication.displayUserPhotoOptions);
		// Records the current row position on the image view, replacing whatever the view held
		// from its previous row.
		holder.img.setTag(position);
		String titleStr = DHCUtil.getString(favoritesBean.getTitle());
        // Drops everything from the last '[' on, e.g. 'Title[2]' becomes 'Title'; a '[' at index
        // 0, or none at all, leaves the title whole.
        int i = titleStr.lastIndexOf("[");
        if(i>0){
		    titleStr = titleStr.substring(0, i);
        }
        try {
			// Converts the raw title to its display form using the pattern 'ef0', three digits,
			// 'ef'; the length limit below is measured on this form, not on the raw title.
			result = ExpressionUtil.dealExpressionToStr(mContext,titleStr,"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to an empty string so result is not null for the length check below.
			result = "";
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
        // The spans are built from the cut raw title, using the same code pattern as the
        // conversion above.
        spannableString = ExpressionUtil.getExpressionString(mContext, titleStr,"ef0[0-9][0-9][0-9]ef");
		holder.title.setText(spannableString);

		holder.author.setText(favoritesBean.getAuthor());
		String timeStr = DHCUtil.getString(favoritesBean.getDateline());
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.dateline.setText(timeStr);

		return convertView;
	}
    /**
     * Child views of one row, kept in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder{
        public ImageView img;
        public TextView title;
        public TextView author;
        public TextView dateline;
    }

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// Appends to the end of the list; items must be FavoritesBean, or the cast in getItem and
		// getView throws ClassCastException. Nothing redraws until refresh is called.
		mData.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

}
