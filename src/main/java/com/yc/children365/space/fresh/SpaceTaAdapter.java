/*
 * Binds a list of SpaceBlogBean posts to recycled feed rows. Each row inflates space_item_blog
 * once and keeps its child views in a ViewHolder stored as the row's tag. getView fills the
 * avatar, level icon, day header, counts and button intents, then picks a body by the bean's type:
 * type 0 lays out attached pictures, and types 1 to 3 call setForward to show a card for the
 * referenced article. addData appends to mData without notifying, so callers follow it with
 * refresh. Posts hidden by hideTid stay in mData and render with their root view gone.
 */
package com.yc.children365.space.fresh;

import android.app.Activity;
import android.content.Intent;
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
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpaceTaAdapter extends BaseListAdapter {

	/**
	 * Callback taking the tapped view, the row position and an isCancel flag.
	 * setOnZanCommentClickListener stores it in mListener.
	 */
	public static interface OnZanCommentClickListener {
		public void onClick(View view, int position, boolean isCancel);
	}

	/**
	 * Labels appended after the nickname in setForward: the publish label for type 1, the forward
	 * label for types 2 and 3.
	 */
	public static final String PUBLISH_FORWARD_DESC = "发表了一篇文章";
	public static final String FORWARD_DESC = "转发了一篇文章";

	/**
	 * Each picture row is full width with a 3dp bottom margin, and mChildLp is a square cell with
	 * a 3dp left margin; the constructor sets both.
	 */
	private LinearLayout.LayoutParams mParentsLp;
	private LinearLayout.LayoutParams mChildLp;

	private String mCurrentUserId;

	/**
	 * Backing list for every read in the adapter; getView indexes it directly rather than through
	 * getItem.
	 */
	private List<SpaceBlogBean> mData = new ArrayList<SpaceBlogBean>();
	private OnZanCommentClickListener mListener;

	public SpaceTaAdapter(Activity context) {
		super(context);
		mParentsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		DHCUtil.checkScreenParams();
		// A cell is a third of the screen width after 34dp is taken off, run only after
		// checkScreenParams. For example, 1080px at density 3 gives (1080 - 102) / 3 = 326px cells
		// with 9px margins.
		int w = (int) ((MainApplication.widthPixels - 34 * MainApplication.screenDenstity) / 3.0f);
		int margin = (int) (3 * MainApplication.screenDenstity);
		mChildLp = new LinearLayout.LayoutParams(w, w);
		mChildLp.leftMargin = margin;
		mParentsLp.bottomMargin = margin;
	}

	public void setCurrentUserId(String uid) {
		mCurrentUserId = uid;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SpaceBlogBean getItem(int position) {
		// Out-of-range positions return null here instead of throwing.
		return position < mData.size() && position >= 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when items are deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
		// already in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.space_item_blog, parent, false);
			holder = new ViewHolder();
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
			holder.butForward = convertView.findViewById(R.id.but_space_item_blog_forward);
			holder.butGood = convertView.findViewById(R.id.but_space_item_blog_good);
			holder.butComment = convertView.findViewById(R.id.but_space_item_blog_comment);
			holder.imgGood = (ImageView) convertView.findViewById(R.id.img_space_item_blog_good);
			holder.txtForwardCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_forward_this);
			holder.txtGoodCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_good);
			holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_comment);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// position must be within mData, because get is called directly and throws otherwise.
		final SpaceBlogBean bean = mData.get(position);
		// An invisible bean still takes a row, but its root collapses to GONE.
		if (bean.isVisible()) {
			holder.containerRoot.setVisibility(View.VISIBLE);
			String photoUrl = DHCUtil.getPhotoImagePath(bean.getUid());
			DHCUtil.displayRoundCornerImg(holder.imgPhoto, photoUrl);
			holder.txtName.setText(bean.getUsernikename());
			try {
				// The level icon is looked up by name as the drawable field "user_lv_" +
				// user_title. If no such field exists, the exception is logged and the image is
				// cleared.
				Field f = R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title());
				// The static field holds the resource id; it is read with a null receiver and
				// parsed from its string form into the int passed to setImageResource.
				int id = Integer.parseInt(f.get(null).toString());
				holder.imgLevel.setImageResource(id);
			} catch (Exception e) {
				e.printStackTrace();
				holder.imgLevel.setImageDrawable(null);
			}

			// The day header starts hidden because the row may be recycled. It is shown for the
			// first row, or when this post's day string differs from the previous row's. For
			// example, three posts on one day followed by one on the next show headers on rows 0
			// and 3 only.
			holder.txtTimeDay.setVisibility(View.GONE);
			String timeDay = DHCUtil.getTimeDayStr(bean.getDateline());
			if (position <= 0) {
				holder.txtTimeDay.setVisibility(View.VISIBLE);
			} else {
				String lastTimeDay = DHCUtil.getTimeDayStr(mData.get(position - 1).getDateline());
				if (!timeDay.equals(lastTimeDay)) {
					holder.txtTimeDay.setVisibility(View.VISIBLE);
				}
			}
			holder.txtTimeDay.setText(timeDay);
			holder.txtTime.setText(DHCUtil.getDateTimeByStr(bean.getDateline()));
			String txtContent = bean.getSubject();
			holder.txtSubject.setVisibility(TextUtils.isEmpty(txtContent) ? View.GONE : View.VISIBLE);
			holder.txtSubject.setText(txtContent);

			int count = bean.getForward_count();
			// A zero forward count shows a fixed label instead of "0"; the good and comment counts
			// always show their number.
			holder.txtForwardCount.setText(count == 0 ? "转发" : count + "");
			count = bean.getGood_count();
			holder.txtGoodCount.setText("赞 " + count);
			holder.imgGood.setSelected(bean.getIs_good().equals("1"));
			count = bean.getCommend_count();
			holder.txtCommentCount.setText("评论 " + count);
			// 转发
			holder.butForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			// Both this button and the comment button open SpaceBlogDetailActivity with the post's
			// tid.
			holder.butGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					String id = bean.getTid();
					Intent it = new Intent();
					it.putExtra("tid", id);
					it.setClass(mContext, SpaceBlogDetailActivity.class);
					mContext.startActivity(it);
				}
			});
			// 评论
			holder.butComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String id = bean.getTid();
					Intent it = new Intent();
					it.putExtra("tid", id);
					it.setClass(mContext, SpaceBlogDetailActivity.class);
					mContext.startActivity(it);
				}
			});

			// All three body sections are reset to GONE so a recycled row does not keep the
			// previous post's body; each case below re-enables only its own.
			holder.imgContent.setVisibility(View.GONE);
			holder.containerForward.setVisibility(View.GONE);
			holder.containerPics.setVisibility(View.GONE);
			switch (bean.getType()) {
			case 0:
				List<Map<String, String>> pics = bean.getAttachment_list();
				int size = pics.size();
				// Picture rows built for an earlier post on this recycled view are removed before
				// new ones are added.
				if (holder.containerPics.getChildCount() > 0) {
					holder.containerPics.removeAllViews();
				}
				// A single picture goes into imgContent with its full URL, and a tap opens the
				// pager at index 0. With no pictures, neither section is shown.
				if (size == 1) {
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
				} else if (size > 1) {
					// Several pictures are laid out in rows of three. For 5 pictures, i = 0 builds
					// a row with indexes 0 to 2 and i = 3 a row with 3 and 4. imgUrls keeps each
					// full URL for the pager, while the grid loads the smaller variant.
					final String[] imgUrls = new String[size];
					LinearLayout picContainer = null;
					for (int i = 0; i < size; i += 3) {
						picContainer = new LinearLayout(mContext);
						picContainer.setGravity(Gravity.NO_GRAVITY);
						for (int j = i; j < 3 + i && j < size; j++) {
							// The loop index is copied into a final so each click opens the pager
							// at its own picture.
							final int index = j;
							ImageView img = new ImageView(mContext);
							img.setClickable(true);
							String imgUrl = pics.get(j).get("pic_url");
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
							imgUrls[j] = imgUrl;
							imgUrl = DHCUtil.addSuffixSmall(imgUrl);
							// The tag holds the thumbnail URL that this ImageView is loading.
							img.setTag(imgUrl);
							imageLoader.displayImage(imgUrl, img, MainApplication.displayAmazingMomentDefault);
							img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DHCUtil.startImagePagerActivity(mContext, imgUrls, index, ImagePagerActivity.class);
								}
							});
							picContainer.addView(img, mChildLp);
						}
						holder.containerPics.addView(picContainer, mParentsLp);
					}
					holder.containerPics.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				setForward(holder, bean, PUBLISH_FORWARD_DESC);
				break;
			case 2:
				setForward(holder, bean, FORWARD_DESC);
				break;
			case 3:
				setForward(holder, bean, FORWARD_DESC);
				break;
			// Other types show only the header, subject and counts.
			default:
				break;
			}
		} else {
			holder.containerRoot.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows the forwarded-article card. With a forward map, it loads forward_pic and
	 * forward_title, and a tap opens TopicDetailWebActivity with forward_tid. The name line is
	 * rebuilt as the nickname followed by desc.
	 */
	private void setForward(ViewHolder holder, final SpaceBlogBean bean, String desc) {
		holder.containerForward.setVisibility(View.VISIBLE);
		// With no forward map, the default image is set and the title and click listener are
		// cleared. The name text stays as it was last bound.
		if (bean.getForward_map() == null) {
			//文章被删除
			holder.imgForward.setImageResource(R.drawable.info_top_default);
			holder.txtForward.setText("");
			holder.containerForward.setOnClickListener(null);
		} else {
			String imgUrl = DHCUtil.getImageUrl((String) bean.getForward_map().get("forward_pic"), 2);
			imageLoader.displayImage(imgUrl, holder.imgForward, MainApplication.displayTopicOptions);
			String nickname = bean.getUsernikename();
			holder.txtForward.setText((CharSequence) bean.getForward_map().get("forward_title"));
			holder.containerForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(mContext, TopicDetailWebActivity.class);
					it.putExtra("tid", (String) bean.getForward_map().get("forward_tid"));
					mContext.startActivity(it);
				}
			});
			// The nickname gets the first color over [0, nickname length), and desc gets the
			// second just after it. For the nickname "Ann" and a 7-char desc, the spans cover 0 to
			// 3 and 3 to 10.
			SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
			builder.setSpan(new ForegroundColorSpan(0xFF0F2F72), 0, nickname.length(), 17);
			builder.append(desc);
			builder.setSpan(new ForegroundColorSpan(0xFF9B9B99), nickname.length(), nickname.length() + desc.length(), 17);
			holder.txtName.setText(builder);
		}
	}

	/**
	 * Views looked up once per inflated row and reused each time getView binds that row.
	 */
	private class ViewHolder {
		private View containerRoot;
		public TextView txtTimeDay;
		public TextView txtTime;
		public TextView txtName;
		public ImageView imgPhoto;
		public ImageView imgLevel;
		public TextView txtSubject;
		public ImageView imgContent;
		public View containerForward;
		public ImageView imgForward;
		public TextView txtForward;
		private View butForward;
		private View butGood;
		private View butComment;
		private ImageView imgGood;
		public TextView txtForwardCount;
		public TextView txtGoodCount;
		private TextView txtCommentCount;
		public LinearLayout containerPics;
	}

	/**
	 * 描述:  点赞/评论 监听
	 * @param listener
	 */
	public void setOnZanCommentClickListener(OnZanCommentClickListener listener) {
		// Replaces any listener set earlier.
		this.mListener = listener;
	}

	@Override
	public void clearData() {
		// Empties the list and notifies so the view drops all rows at once.
		mData.clear();
		refresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List list) {
		// Appends without notifying, so a refresh call must follow. Elements must be
		// SpaceBlogBean, or the cast in getView throws ClassCastException.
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
		// The check bounds only the upper end; a negative position reaches remove, which throws
		// IndexOutOfBoundsException.
		if (mData.size() > position) {
			mData.remove(position);
			refresh();
		}
	}

	/**
	 * Hides only the first bean whose tid matches, then notifies and returns; the row stays in the
	 * count. A null or empty tid, or no match, changes nothing. The method is synchronized on the
	 * adapter instance.
	 */
	public synchronized void hideTid(String tid) {
		if (mData != null && !TextUtils.isEmpty(tid)) {
			for (SpaceBlogBean bean : mData) {
				if (bean.getTid().equals(tid)) {
					bean.setVisible(false);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

}
