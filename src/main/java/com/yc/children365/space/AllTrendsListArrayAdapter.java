/*
 * Binds TrendsBean items to trend rows: poster picture, subject with expression images, time,
 * forum name, favorite and reply counts, and an attachment icon. The subject is turned into
 * display text and cut to 12 characters with an ellipsis marker. The raw subject is then cut to a
 * matching length and rendered as a SpannableString. Items live in spaceList, appended by addData
 * or replaced by setSpaceList, and appear after refresh.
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
import com.yc.children365.common.model.TrendsBean;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class AllTrendsListArrayAdapter extends BaseListAdapter {

	/**
	 * Items are held as Object and getView casts each to TrendsBean, so only TrendsBean items may
	 * be added.
	 */
	private List<Object> spaceList = new ArrayList<Object>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared across getView calls; each bind overwrites it with the current row's converted
	 * subject.
	 */
	private String result;
	public int indexTrend=0;
	private SpannableString spannableString;

	public AllTrendsListArrayAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount()
	{
		return spaceList.size();
	}

	public Object getItem(int position)
	{
		return position < spaceList.size() && position >= 0 ? spaceList.get(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		// A fresh holder is made on every call, but for a recycled row it is replaced by the
		// tagged one, so only new rows use it.
		ViewHolderTrend holder = new ViewHolderTrend();
		if (view == null) {
			view = this.inflater.inflate(R.layout.space_item_trend, parent, false);
			holder.pa_pic = (ImageView) view.findViewById(R.id.trendsmy_pa_pic);
			holder.subject = (TextView) view.findViewById(R.id.trendsmy_subject);
			holder.tv_ellipsis = (TextView) view.findViewById(R.id.tv_ellipsis);
			holder.time = (TextView) view.findViewById(R.id.trendsmy_dateline);
			holder.fname = (TextView) view.findViewById(R.id.trendsmy_fname);
			holder.favorites = (TextView) view.findViewById(R.id.trendsmy_favorites);
			holder.replies = (TextView) view.findViewById(R.id.trendsmy_replies);
			holder.attachment = (ImageView) view.findViewById(R.id.attachment);
			view.setTag(holder);
		} else {
			holder = (ViewHolderTrend) view.getTag();
		}

		TrendsBean trendsBean = (TrendsBean) spaceList.get(position);
		String imageUrl = DHCUtil.getImageUrl(trendsBean.getPa_pic(), 1);
		// The image URL is built from the bean's pa_pic and handed to imageLoader with the
		// recycled ImageView.
		imageLoader.displayImage(imageUrl, holder.pa_pic, MainApplication.displayPhotoOptions);

		final int TOTAL_COUNT = 12;
		String subjectStr = trendsBean.getSubject();//原始字符串
		
		try {
			result=ExpressionUtil.dealExpressionToStr(context, subjectStr,"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Display text longer than 12 characters is cut to its first 12 and the ellipsis view is
		// shown. Shorter text hides the ellipsis with INVISIBLE, which keeps its space in the row.
		if(result.length()>TOTAL_COUNT){
			result = result.substring(0, TOTAL_COUNT);
			holder.tv_ellipsis.setVisibility(View.VISIBLE);
			
		}else{
			holder.tv_ellipsis.setVisibility(View.INVISIBLE);
		}
		
		// The counts of "@@" and "@" in the shortened text feed the length used to cut the raw
		// subject below.
		int count = DHCUtil.getspecialCount(result, "@@");

		int singlecount=DHCUtil.getstrSpecialCount(result, "@");
		// cut the raw subject to the length matching the shortened display text
		try {
			// The raw subject is cut to match the shortened display text. Its length is the
			// display length minus the "@" count plus 8 per "@@", e.g. 12 - 2 + 1*8 = 18. If the
			// end index is out of range, the exception is swallowed and the full subject is kept.
			subjectStr=subjectStr.substring(0,result.length()-singlecount+count*8);
		} catch (Exception e) {
			
		}
		spannableString = ExpressionUtil.getExpressionString(context, subjectStr,"ef0[0-9][0-9][0-9]ef");
        holder.subject.setText(spannableString);
		String timeStr = trendsBean.getDateline();
		timeStr=DHCUtil.getDateTimeByStr(timeStr);

		holder.time.setText(timeStr);
		// The literal string "null" is shown as blank. A name longer than 6 characters is then
		// capped, so an 8-character name shows its first 5 characters plus "...", replacing the
		// text set just above.
		if (!trendsBean.getFname().equals("null")) {
			holder.fname.setText(trendsBean.getFname());
		} else {
			holder.fname.setText("");
		}
		if (trendsBean.getFname().length() > 6) {
			holder.fname.setText(trendsBean.getFname().substring(0, 5) + "...");
		}
		holder.favorites.setText("" + trendsBean.getFavorites());
		holder.replies.setText("" + trendsBean.getReplies());
		// attachment indicator
		boolean attachment=trendsBean.getAttachment();
		// The attachment icon uses GONE, so rows without an attachment lose the icon's space.
		if(attachment){
			holder.attachment.setVisibility(View.VISIBLE);
		}else{
			holder.attachment.setVisibility(View.GONE);
		}

		return view;
	}

	public void setSpaceList(List<Object> spaceList)
	{
		// Replaces the backing list itself, so later clearData and addData change the list passed
		// in.
		this.spaceList = spaceList;
	}

	public void clearData() {
		spaceList.clear();
	}

	public void addData(List list) {
		// The list must not be null; its items are appended after the existing ones.
		spaceList.addAll(list);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getDataSize() {
		return spaceList.size();
	}

	private static class ViewHolderTrend
	{
		public ImageView pa_pic;
		public TextView subject;
		public TextView time;
		public TextView fname;
		public TextView favorites;
		public TextView replies;
		public ImageView attachment;
		public TextView tv_ellipsis;
	}

}
