/*
 * Binds a list of SpaceShouBean posts to rows of space_my_item, each showing the author's photo
 * and level badge, content sized from the screen width, the time, and a block of good names and
 * comments that is rebuilt on every bind. Rows reuse a ViewHolder kept in the view tag. Data comes
 * in through addData, which does not notify, so callers follow it with refresh, while clearData
 * and deleteSpecifiedItem notify on their own. Taps on the good/comment icon go out through an
 * OnZanCommentClickListener set by the host, with the row position and whether the post's is_good
 * is "1".
 */
package com.yc.children365.space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.SpaceHolder;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpaceShouAdapter extends BaseListAdapter
{
	private final int MULTI_PIC_MARGIN = 90;
	private final float WIDTH_RATIO = 0.8f;
	public final static String FORWARD_DESC = "转发了一篇文章";
	public final static String PUBLISH_FORWARD_DESC = "发表了一篇文章";

	private OnZanCommentClickListener mListener;
	private List<SpaceShouBean> mData;
	private Context context;
	/**
	 * Shared by every comment TextView that getView appends: full width, wrap-content height.
	 */
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public SpaceShouAdapter(Activity context)
	{
		super(context);
		this.context = context;
		// Owned list backing the adapter; getView reads it by position directly.
		mData = new ArrayList<SpaceShouBean>();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public SpaceShouBean getItem(int position)
	{
		// Out-of-range positions, negatives included, give null instead of throwing.
		return position < mData.size() && position >= 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int pos = position;
		// Child views are inflated and looked up only for a fresh row; recycled rows keep their
		// holder in the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.space_my_item, parent, false);

			ViewHolder holder = new ViewHolder();

			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_space_my_item_photo);
			holder.imgTittle = (ImageView) convertView.findViewById(R.id.img_space_my_item_tittle);
			holder.txtSubject = (TextView) convertView.findViewById(R.id.txt_space_my_item_subject);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_space_my_item_name);
			holder.imgContent = (ImageView) convertView.findViewById(R.id.img_space_my_item_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_space_my_item_time);
			holder.imgZanComment = (ImageView) convertView.findViewById(R.id.img_space_my_item_zan_comment);
			holder.containerZanComment = (LinearLayout) convertView.findViewById(R.id.container_space_my_item_zan_comment);
			holder.txtZan = (TextView) convertView.findViewById(R.id.txt_space_my_item_zan_status);
			holder.viewLine = convertView.findViewById(R.id.line_space_my_item_bet_zan_comment);
			holder.layout_good = (LinearLayout) convertView.findViewById(R.id.layout_good);
			holder.txtDelete = (TextView) convertView.findViewById(R.id.txt_space_my_item_del);
			holder.containerPics = (LinearLayout) convertView.findViewById(R.id.container_space_my_item_pics);

			holder.containerForward = convertView.findViewById(R.id.container_space_my_item_forward);
			holder.imgForward = (ImageView) convertView.findViewById(R.id.img_space_my_item_forward);
			holder.txtForward = (TextView) convertView.findViewById(R.id.txt_space_my_item_forward);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Unlike getItem, this reads mData with no range check, so position must be below
		// getCount.
		final SpaceShouBean bean = mData.get(position);

		setDelete(holder, this, bean, position);

		String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
		imageLoader.displayImage(imageUrl, holder.imgPhoto, MainApplication.displayUserPhotoOptions);
		holder.imgPhoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping one's own photo does nothing; other users open a profile screen. A
				// user_title of 25 opens SpaceExpertsActivity_3_0 and any other value opens
				// SpaceTaActivity_3_0, both given the nickname and uid as ta_name and ta_uid.
				if (Session.isLogined())
				{
					if (bean.getUid().equals(Session.getUserID()))
					{
						return;
					}
				}
				if (Integer.parseInt(bean.getUser_title()) == 25)
				{
					Intent it = new Intent(context, SpaceExpertsActivity_3_0.class);
					it.putExtra("ta_name", bean.getUsernikename());
					it.putExtra("ta_uid", bean.getUid());
					context.startActivity(it);
				}
				else
				{
					Intent it = new Intent(context, SpaceTaActivity_3_0.class);
					it.putExtra("ta_name", bean.getUsernikename());
					it.putExtra("ta_uid", bean.getUid());
					context.startActivity(it);
				}
			}
		});

		// 等级
		try
		{
			// Looks up the drawable named "user_lv_" plus the title by reflection. If no such
			// field exists, the exception is printed and imgTittle is cleared.
			Field field = R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title());
			int resourceId = Integer.parseInt(field.get(null).toString());
			holder.imgTittle.setImageResource(resourceId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			holder.imgTittle.setImageDrawable(null);
		}
		// 内容
		int size = (int) ((MainApplication.widthPixels - MULTI_PIC_MARGIN * MainApplication.screenDenstity) * WIDTH_RATIO);

		// size is (widthPixels - 90 * density) * 0.8, cut to an int; on a 1080 px screen at
		// density 3 that is (1080 - 270) * 0.8 = 648, passed to setContent with the holder and
		// bean.
		setContent(holder, bean, size, true);

		String timeStr =bean.getDateline();
			timeStr = DHCUtil.getDateTimeByStr(timeStr);
		holder.txtTime.setText(timeStr);

		// 动态赞与评论
		int startId = 1;
		// 删除上次动态添加的评论View，保留前两个子View
		int chidrenNum = holder.containerZanComment.getChildCount();
		// Children at index 0 and 1 are kept and everything after them is removed, because comment
		// TextViews are appended on each bind and the row may be recycled; with 5 children,
		// indexes 4, 3 and 2 go.
		for (int i = chidrenNum - 1; i > startId; --i)
		{
			holder.containerZanComment.removeViewAt(i);
		}

		// When both lists are empty, they are cleared on the bean itself and the whole block is
		// hidden.
		if (bean.getGood_list().size() > 0 || bean.getCommend_list().size() > 0)
		{
			holder.containerZanComment.setVisibility(View.VISIBLE);

			int size1 = bean.getGood_list().size();
			if (size1 > 0)
			{
				holder.layout_good.setVisibility(View.VISIBLE);
				// Joins every name with a full-width comma, putting the self label for the
				// logged-in user, then drops the trailing comma; "..." is added after all the
				// names when there are more than three entries. Two entries A and B give "A，B".
				StringBuffer sb = new StringBuffer();
				for (Map<String, String> map : bean.getGood_list())
				{
					if (Session.isLogined() && Session.getUserID().equals(map.get("user_id")))
					{
						sb.append("我，");
					}
					else
					{
						sb.append(map.get("user_name")).append("，");
					}
				}
				sb.deleteCharAt(sb.length() - 1);
				if (size1 > 3)
				{
					sb.append("...");
				}
				holder.txtZan.setText(sb);
			}
			else
			{
				holder.layout_good.setVisibility(View.GONE);
			}
			int size2 = bean.getCommend_list().size();
			if (size2 > 0)
			{
				for (Map<String, String> map : bean.getCommend_list())
				{
					// One TextView per comment: the name (or self label) in one color, the
					// separator in a second and the content in a third, with span ranges taken
					// from the running builder length.
					TextView txt = new TextView(mContext);
					txt.setTextSize(15);
					String name = map.get("user_name");
					if (Session.isLogined() && Session.getUserID().equals(map.get("user_id")))
					{
						name = "我";
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(name);
					builder.setSpan(new ForegroundColorSpan(0xFF759F85), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					builder.append("说：");

					builder.setSpan(new ForegroundColorSpan(0xFF6A6762), name.length(), name.length() + "说：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					builder.append(map.get("content"));
					builder.setSpan(new ForegroundColorSpan(0xFFA4A097), name.length() + "说：".length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					txt.setText(builder);
					txt.setPadding(5, 5, 5, 5);
					holder.containerZanComment.addView(txt, lp);
				}
			}
			// The divider shows only when both good names and comments are present.
			if (size2 > 0 && size1 > 0)
			{
				holder.viewLine.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.viewLine.setVisibility(View.GONE);
			}
		}
		else
		{
			bean.getGood_list().clear();
			bean.getCommend_list().clear();
			holder.containerZanComment.setVisibility(View.GONE);
		}
		// Set on every bind so the listener reports this row's pos and bean rather than those of
		// an earlier binding.
		holder.imgZanComment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mListener != null)
				{
					mListener.onClick(view, pos,bean.getIs_good().equals("1"));
				}
			}
		});
		return convertView;
	}

	public void setOnZanCommentClickListener(OnZanCommentClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Adds the fields only this adapter uses; the other views assigned in getView are declared on
	 * SpaceHolder.
	 */
	private class ViewHolder extends SpaceHolder {
        public TextView txtTime;
        public TextView txtZan;
        // txt_space_my_item_zan_status
         public LinearLayout layout_good;
        public View viewLine;
         public ImageView imgPhoto;
        public ImageView imgTittle;
         public ImageView imgZanComment;
        public LinearLayout containerZanComment;
	}


	/**
	 * 弹出赞和评论控件接口
	 */
	public interface OnZanCommentClickListener
	{
		/**
		 * position is the row index; isGood tells whether the current user has already marked the
		 * post.
		 */
		void onClick(View v, int position, boolean isGood);
	}

	/**
	 * 微博删除成功监听接口
	 */
	public interface OnDeleteBlogSuccessListener
	{
		void onDelete();
	}

	@Override
	public void clearData()
	{
		mData.clear();
		refresh();
	}

	@Override
	public void addData(List list)
	{
		// Does not notify; callers call refresh after adding.
		mData.addAll(list);
	}

	@Override
	public void refresh()
	{
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize()
	{
		return mData.size();
	}

	@Override
	public void deleteSpecifiedItem(int position)
	{
		// Positions at or past the end are ignored.
		if (mData.size() > position)
		{
			mData.remove(position);
			refresh();
		}

	}
}
