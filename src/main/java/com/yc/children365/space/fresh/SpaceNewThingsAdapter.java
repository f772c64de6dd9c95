/*
 * Renders a user's timeline of blog entries as list rows, including a day header, avatar, level
 * icon, counters, picture grid and forward card. Rows are kept in mData; getView rebuilds every
 * visible part of a row on each call because row views are reused. Entry type picks what is shown:
 * type 0 shows pictures, types 1 to 3 go through setForward, and any other type shows neither.
 * hideTid collapses a row without removing it from the data. addData only appends, so callers must
 * call refresh() before new rows appear.
 */
package com.yc.children365.space.fresh;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpaceNewThingsAdapter extends BaseListAdapter {
	/**
	 * Text appended after the nickname in the forward card's title line, chosen by entry type in
	 * getView.
	 */
	public static final String FORWARD_DESC = "转发了一篇文章"; //Type=2
	public static final String PUBLISH_FORWARD_DESC = "发表了一篇文章";//Type=1

	/**
	 * Backing list for all rows; getCount, getView and the day-header comparison all index into it
	 * directly.
	 */
	private List<SpaceBlogBean> mData = new ArrayList<SpaceBlogBean>();
	private LinearLayout.LayoutParams mParentsLp, mChildLp;
	private OnZanCommentClickListener mListener;
	private String mCurrentUserId;
	
	/**
	 * Sizes picture tiles so that three fit in a row. For example, with widthPixels 1080 and
	 * density 3, childWidth is (1080 - 102) / 3 = 326 and paddingSize is 9. Each tile gets a 9
	 * left margin, and each row of tiles gets a 9 bottom margin.
	 */
	public SpaceNewThingsAdapter(Activity context) {
		super(context);
		DHCUtil.checkScreenParams();
		int childWidth = (int) ((MainApplication.widthPixels - 34 * MainApplication.screenDenstity) / 3);
		int paddingSize = (int) (3 * MainApplication.screenDenstity);
		mChildLp = new LinearLayout.LayoutParams(childWidth, childWidth);
		mChildLp.leftMargin = paddingSize;
		mParentsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParentsLp.bottomMargin = paddingSize;
	}

	/**
	 * A non-null value turns off avatar navigation in getView.
	 */
	public void setCurrentUserId(String uid){
		mCurrentUserId = uid;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SpaceBlogBean getItem(int position) {
		// Returns null for an out-of-range position instead of throwing.
		return (position < mData.size() && position >= 0) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Marks only the first entry whose tid matches as invisible and redraws the list. The entry
	 * stays in mData, so counts and positions do not change. An empty tid does nothing.
	 */
	public synchronized void hideTid(String tid){
		if(mData != null && !TextUtils.isEmpty(tid)){
			for(SpaceBlogBean bean : mData){
				if(bean.getTid().equals(tid)){
					bean.setVisible(false);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every view below is set or reset for this bean. A value left over
		// from the previous row must never show through.
		final int pos = position;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.space_item_blog, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.containerRoot = convertView.findViewById(R.id.container_space_item_blog_root);
			holder.txtTimeDay = (TextView) convertView.findViewById(R.id.txt_space_item_blog_time_day);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_space_item_blog_photo);
			holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_space_item_blog_level);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_space_item_blog_name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_space_item_blog_time);
			holder.txtSubject = (TextView) convertView.findViewById(R.id.txt_space_item_blog_content);
			holder.imgContent = (ImageView) convertView.findViewById(R.id.img_space_item_blog_content);
			holder.containerPics = (LinearLayout) convertView.findViewById(R.id.container_space_item_blog_pics);
			holder.containerForward = convertView.findViewById(R.id.container_space_item_blog_forward);
			holder.imgForward = (ImageView) convertView.findViewById(R.id.img_space_item_blog_forward);
			holder.txtForward = (TextView) convertView.findViewById(R.id.txt_space_item_blog_forward);
			holder.mButDelete = convertView.findViewById(R.id.but_space_blog_detail_header_delete);
			
			holder.butForward = convertView.findViewById(R.id.but_space_item_blog_forward);
			holder.butGood = convertView.findViewById(R.id.but_space_item_blog_good);
			holder.butComment = convertView.findViewById(R.id.but_space_item_blog_comment);

			holder.imgGood = (ImageView) convertView.findViewById(R.id.img_space_item_blog_good);
			holder.txtForwardCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_forward_this);
			holder.txtGoodCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_good);
			holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_comment);
			convertView.setTag(holder);
		}
		// Read back from the tag on every call, whether the view was just inflated or reused.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final SpaceBlogBean bean = mData.get(pos);
		// An entry hidden through hideTid stays in the list but collapses its root to GONE.
		if(bean.isVisible()){
			holder.containerRoot.setVisibility(View.VISIBLE);
			String photoUrl = DHCUtil.getPhotoImagePath(bean.getUid());
			DHCUtil.displayRoundCornerImg(holder.imgPhoto, photoUrl);
			holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation happens only when a user is logged in, setCurrentUserId has not
					// been given a value, and the avatar is not the logged-in user's own.
					if(!Session.isLogined() || mCurrentUserId != null || Session.getUserID().equals(bean.getUid())){
						return;
					}
					// Title 25 opens the expert space; every other title opens the ordinary user
					// space. Both get the same extras.
					if(bean.getUser_title()==25){//25专家
						Intent intent = new Intent(mContext, SpaceExpertsActivity_3_0.class);
						intent.putExtra("ta_uid", bean.getUid());
						intent.putExtra("ta_name", bean.getUsernikename());
						mContext.startActivity(intent);
					}
					else{
						Intent intent = new Intent(mContext, SpaceTaActivity_3_0.class);
						intent.putExtra("ta_uid", bean.getUid());
						intent.putExtra("ta_name", bean.getUsernikename());
						mContext.startActivity(intent);
					}
				}
			});
			// 设置用户头像等级图片
			holder.txtName.setText(bean.getUsernikename());
			try {
				// The level icon is found by field name, e.g. user_title 3 gives
				// R.drawable.user_lv_3. An unknown title throws, is logged, and hides
				// imgLevel.
				Field field = R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title());
				int resourceId = Integer.parseInt(field.get(null).toString());
				holder.imgLevel.setImageResource(resourceId);
				holder.imgLevel.setVisibility(View.VISIBLE);
			} 
			catch (Exception e) {
				e.printStackTrace();
				holder.imgLevel.setVisibility(View.GONE);
			}

			// The day header appears on the first row, or when this entry's day string differs
			// from the previous entry's. Entries of the same day then share one header, as long as
			// the list is ordered by date.
			holder.txtTimeDay.setVisibility(View.GONE);
			final String timeDay = DHCUtil.getTimeDayStr(bean.getDateline());
			if(pos <= 0){
				holder.txtTimeDay.setVisibility(View.VISIBLE);
			}
			else{
				String lastTimeDay = DHCUtil.getTimeDayStr(mData.get(pos - 1).getDateline());
				if(!timeDay.equals(lastTimeDay)){
					holder.txtTimeDay.setVisibility(View.VISIBLE);
				}
			}
			holder.txtTimeDay.setText(timeDay);
			holder.txtTime.setText(DHCUtil.getDateTimeByStr(bean.getDateline()));

			String txtContent = bean.getSubject();
			holder.txtSubject.setVisibility(TextUtils.isEmpty(txtContent) ? View.GONE : View.VISIBLE);
			holder.txtSubject.setText(txtContent);
			int count = bean.getForward_count();
			// A forward count of zero shows a label instead of the number.
			holder.txtForwardCount.setText(count==0 ? "转发" :String.valueOf(count));
			count = bean.getGood_count();
			holder.txtGoodCount.setText("赞 "+count);
			// The like icon is selected only when is_good is exactly "1".
			holder.imgGood.setSelected(bean.getIs_good().equals("1"));
			count = bean.getCommend_count();
			holder.txtCommentCount.setText("评论 "+count);
			//转发、评论、点赞
			holder.butForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.butGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击赞进入动态详情
					String id = bean.getTid();  
	            	Intent intent = new Intent();
	            	intent.putExtra("tid", id);
	            	intent.setClass(mContext, SpaceBlogDetailActivity.class);
	            	mContext.startActivity(intent);
				}
			});
			holder.butComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击评论，进入动态详情
					String id = bean.getTid();
					Intent intent = new Intent();
					intent.putExtra("tid", id);
					intent.setClass(mContext, SpaceBlogDetailActivity.class);
					mContext.startActivity(intent);
				}
			});

			// These three containers are hidden first so a reused row does not keep pictures or a
			// forward card from another type.
			holder.imgContent.setVisibility(View.GONE);
			holder.containerForward.setVisibility(View.GONE);
			holder.containerPics.setVisibility(View.GONE);
			switch (bean.getType()) {
				case 0:
				{
					List<Map<String, String>> pics = bean.getAttachment_list();
					int size = pics.size();
					// 先清空
					if(holder.containerPics.getChildCount() > 0){
						holder.containerPics.removeAllViews();
					}
					// 重新添加
					if(size == 1){
						holder.imgContent.setVisibility(View.VISIBLE);
						String imgUrl = pics.get(0).get("pic_url");
						imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
						final String[] imgUrls = { imgUrl };
						imageLoader.displayImage(imgUrl, holder.imgContent, MainApplication.displayAmazingMomentDefault);
						holder.imgContent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DHCUtil.startImagePagerActivity(mContext, imgUrls, 0, ImagePagerActivity.class);
							}
						});
					}
					else if(size > 1){
						// Holds the full-size URLs for the pager, while each tile loads the
						// small-suffix URL. For 5 pictures, the outer loop makes rows at i = 0
						// (tiles 0 to 2) and i = 3 (tiles 3 and 4).
						final String[] imgUrls = new String[size];
						for(int i=0; i<size; i+=3){
							LinearLayout g = new LinearLayout(mContext);
							g.setGravity(Gravity.NO_GRAVITY);
							for(int j=i; j<i+3 && j<size; ++j){
								// Copied into a final local so each tile's click opens the pager
								// at its own picture.
								final int index = j;
								ImageView img = new ImageView(mContext);
								img.setClickable(true);
								String imgUrl = pics.get(j).get("pic_url");
								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
								imgUrls[j] = imgUrl;
								imgUrl = DHCUtil.addSuffixSmall(imgUrl);
								img.setTag(imgUrl);
								imageLoader.displayImage(imgUrl, img, MainApplication.displayAmazingMomentDefault);
								img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DHCUtil.startImagePagerActivity(mContext, imgUrls, index, ImagePagerActivity.class);
									}
								}
								);
								g.addView(img, mChildLp);
							}
							holder.containerPics.addView(g, mParentsLp);
						}
						holder.containerPics.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 1:
					setForward(holder, bean, SpaceNewThingsAdapter.PUBLISH_FORWARD_DESC);
					break;
				case 2:
					setForward(holder, bean, SpaceNewThingsAdapter.FORWARD_DESC);
					break;
				case 3:
					// Type 3 uses an empty description, so only the nickname is coloured.
					setForward(holder, bean, "");
					break;
				default:
					break;
			}
		}
		else{
			holder.containerRoot.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Fills the forward card. With no forward_map the default image is set and the title and click
	 * handler are cleared; title, name colouring and click handling are applied only when the map
	 * exists.
	 */
	private void setForward(final ViewHolder holder, final SpaceBlogBean bean, String desc) {
		holder.containerForward.setVisibility(View.VISIBLE);
		if(bean.getForward_map() == null){
			holder.imgForward.setImageResource(R.drawable.info_top_default);
			holder.txtForward.setText("");
			holder.containerForward.setOnClickListener(null);
		}
		else{
			String imgUrl = DHCUtil.getImageUrl((String) bean.getForward_map().get("forward_pic"), 2);
			imageLoader.displayImage(imgUrl, holder.imgForward, MainApplication.displayTopicOptions);

			String nickname = bean.getUsernikename();
			holder.txtForward.setText((CharSequence) bean.getForward_map().get("forward_title"));
			holder.containerForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 3 opens the entry's own detail screen by tid. Types 1 and 2 open the
					// forwarded topic using forward_tid.
					if(bean.getType() == 3){
						//点击分享，进入动态详情
						String id = bean.getTid();
		            	Intent intent = new Intent();
		            	intent.putExtra("tid", id);
		            	intent.setClass(mContext, SpaceBlogDetailActivity.class);
		            	mContext.startActivity(intent);
					}
					else{
						Intent it = new Intent(mContext, TopicDetailWebActivity.class);
	                	it.putExtra("tid", (String) bean.getForward_map().get("forward_tid"));
	                	mContext.startActivity(it);
					}
				}
			});
			SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
			// The nickname gets one colour, and the appended desc gets a second colour over the
			// range [nickname length, nickname length + desc length). With an empty desc that
			// range is empty.
			builder.setSpan(new ForegroundColorSpan(0xFF0F2F72), 0, nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(desc);
			builder.setSpan(new ForegroundColorSpan(0xFF9B9B99), nickname.length(), nickname.length() + desc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.txtName.setText(builder);
		}
	}
	
    public void setOnZanCommentClickListener(OnZanCommentClickListener listener){
    	this.mListener = listener;
    }

    public interface OnZanCommentClickListener{
    	void onClick(View v, int pos, boolean isGood);
    }

	@Override
	public void clearData() {
		mData.clear();
		refresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List list) {
		// Appends without notifying the list; the new rows appear only after refresh().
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

	@Override
	public void deleteSpecifiedItem(int position) {
		// A position at or past the end is ignored.
		if(mData.size() > position){
			mData.remove(position);
			refresh();
		}
	}

	/**
	 * Caches row subviews in the row's tag so getView looks them up only once per inflated view.
	 */
	private class ViewHolder {
		private View containerRoot;
		private TextView txtTimeDay;
		private ImageView imgPhoto, imgLevel;
		private TextView txtName, txtTime, txtSubject;
		public LinearLayout containerPics;
		public TextView txtForward;
		public ImageView imgForward, imgContent;
		public View containerForward;
		private View butForward, butGood, butComment, mButDelete;
		private ImageView imgGood;
		private TextView  txtForwardCount,txtGoodCount,txtCommentCount;
	}
}
