/*
 * Binds MsgReplyBean records to rows of msg_reply_listview_adapter. Each row shows the sender's
 * avatar taken from their user id, the nickname, a formatted date and the reply message. It also
 * shows either an attachment image or the shortened content with expression codes turned into
 * spans. Data arrives through clearData and addData and appears after refresh. getView reuses rows
 * through a ViewHolder kept in each view's tag, so each call sets every text and visibility it
 * depends on.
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
import com.yc.children365.common.model.MsgReplyBean;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgReplyListAdapter extends BaseListAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Scratch values shared by all getView calls and overwritten for each row.
	 */
	private SpannableString spannableString;
	private String result;
	private List<MsgReplyBean> mData = new ArrayList<MsgReplyBean>();
	/**
	 * Processed content is cut to at most 12 characters, much shorter than the 40 used for titles
	 * in ArticleListAdapter and PaListAdapter.
	 */
	private static final int TOTAL_COUNT = 12;

	public MsgReplyListAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MsgReplyBean getItem(int position) {
		// Positions outside the list give null instead of throwing.
		return (position<mData.size() && position>=0)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the data index; MsgReplyListActivity's click listener feeds it back into
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.msg_reply_listview_adapter, parent, false);
			holder.img = (ImageView)convertView.findViewById(R.id.message_private_photo);
			holder.user_nikename = (TextView)convertView.findViewById(R.id.message_private_nikename);
			holder.content = (TextView)convertView.findViewById(R.id.message_private_content);
			holder.message = (TextView)convertView.findViewById(R.id.tv_comment_reply);
			holder.img_attachment = (ImageView)convertView.findViewById(R.id.img_comment_reply);
			holder.dateline = (TextView)convertView.findViewById(R.id.message_private_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MsgReplyBean post = mData.get(position);
		// The avatar URL is built from the sender's user id, not from an image field of the
		// record.
		String imageUrl= DHCUtil.getPhotoImagePath(post.getUser_id());
		imageLoader.displayImage(imageUrl,holder.img,MainApplication.displayUserPhotoOptions);
		holder.img.setTag(position);
		
		String nikenametStr = post.getUser_nikename();
		holder.user_nikename.setText(nikenametStr);
		String timeStr = post.getDateline();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.dateline.setText(timeStr);

		 String content = post.getContent();
		try {
			// Turns the raw content into its display form with the pattern 'ef0', three digits,
			// 'ef'; the 12-character limit below applies to this form.
			result = ExpressionUtil.dealExpressionToStr(mContext,content,"ef0[0-9][0-9][0-9]ef");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result.length()>TOTAL_COUNT){
			result=result.substring(0, TOTAL_COUNT);
		}
		
        // Map the truncated display length back onto the raw content, accounting for expression codes
        int count = DHCUtil.getspecialCount(result,"@@");
        int singlecount = DHCUtil.getstrSpecialCount(result,"@");
        // Example: a 12-character result with count 1 and singlecount 2 keeps 12 - 2 + 8 = 18 raw
        // characters. The end index must not exceed content's length.
        content = content.substring(0, (result.length()-singlecount)+(count*8));
		// Built before the attachment check but shown only when the row has no attachment.
		spannableString = ExpressionUtil.getExpressionString(mContext, content,"ef0[0-9][0-9][0-9]ef");

		// The reply message text is set in every row, whether or not there is an attachment.
		String msgCommentReply = post.getMessage();
		holder.message.setText(msgCommentReply);

		// Show the attachment image instead of the text when there is one
		String imageUrl2= DHCUtil.getImageUrl(post.getAttachment(),2);
		// A non-null URL means an attachment replaces the content text. Both branches set both
		// visibilities because a recycled row may carry the opposite state; a row that last showed
		// an attachment would otherwise keep its content hidden.
		if (imageUrl2!=null){
			holder.content.setVisibility(View.GONE);
			// The attachment is loaded through imageLoader2, a separate loader from the
			// imageLoader used for the avatar.
			imageLoader2.displayImage(imageUrl2,holder.img_attachment,MainApplication.displayUserPhotoOptions);
			holder.img.setTag(position);
			holder.img_attachment.setVisibility(View.VISIBLE);
		}else {
			holder.img_attachment.setVisibility(View.GONE);
			holder.content.setText(spannableString);
			holder.content.setVisibility(View.VISIBLE);

		}
		return convertView;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// Appends rows; the items must be MsgReplyBean for getItem and getView to cast them.
		mData.addAll(list);	
	}
	@Override
	public void clearData() {	
		mData.clear();
	}
	@Override
	public int getDataSize() {
		return mData.size();
	}
	@Override
	public void refresh() {	
		// Call after addData or clearData so the list view redraws with the new rows.
		notifyDataSetChanged();
	}

	
	/**
	 * Child views of one row, stored in the row's tag so lookups happen only when the row is
	 * inflated.
	 */
	private class ViewHolder{
		public ImageView img;
		public TextView user_nikename;
		public TextView content;
        public TextView dateline;
        public TextView message;
		public ImageView img_attachment;
	}
}
