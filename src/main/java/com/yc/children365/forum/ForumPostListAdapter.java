/*
 * Binds a list of forum posts to reusable list rows, filling each row with an avatar, an optional
 * attachment thumbnail, a level icon, baby info, a date, a floor number and a message with
 * emoticons. getView inflates a row once, caches its child views in a ViewHolder stored as the
 * row's tag, and on every call rebinds all fields from the post at that position. Posts come in
 * through addData and go out through clearData; neither one notifies the list, so callers follow
 * them with refresh. A host can register a ClickShowImgListener to get the row position when an
 * attachment is tapped, while avatar taps open a user's space screen.
 */
package com.yc.children365.forum;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ForumPost;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.ExpressionUtil;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ForumPostListAdapter extends BaseListAdapter {
	
	private LayoutInflater inflater;
	
	private List<ForumPost> forumPostList = new ArrayList<ForumPost>();
	
	private SpannableString spannableString;
	private ClickShowImgListener clickShowImgListener;
	
	private Context context;

	public ForumPostListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return forumPostList.size();
	}

	@Override
	public ForumPost getItem(int position) {
		// Returns null for a position past the end instead of throwing; getView does not use this
		// guard and reads the list directly.
		return position >= forumPostList.size() ? null : forumPostList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	private static class ViewHolder {
		public TextView message;
		public TextView name;
		public TextView dateline;
		public TextView position;
		public TextView birthday;
		public ImageView photo;
		public ImageView attachment;
		public ImageView userlv;
		public RelativeLayout relativelayout2;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null ) {
			view = inflater.inflate(R.layout.forumpostlist_item,
					parent, false);
			holder = new ViewHolder();
			/** 图片 */

			holder.photo = (ImageView) view.findViewById(R.id.forumForumPostPhoto);
			/* 楼层*/

			holder.position = (TextView) view.findViewById(R.id.txt_position);
			
			/** 内容*/

			holder.message = (TextView) view.findViewById(R.id.forumForumPostMessage);
			
			/** 用户等级*/

			holder.userlv = (ImageView) view.findViewById(R.id.userlv);
			
			/** 名字*/

			holder.name = (TextView) view.findViewById(R.id.forumForumPostname);
			
			/** 发表时间*/

			holder.dateline = (TextView) view.findViewById(R.id.forumForumPostdateline);
			
			/** 图片*/

			holder.attachment = (ImageView) view.findViewById(R.id.forumForumPostImg);
			
			/** 孩子生日 */

			holder.birthday = (TextView) view.findViewById(R.id.forumForumPostbirthday);
			holder.relativelayout2 = (RelativeLayout) view.findViewById(R.id.relativelayout2);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both branches above have already set holder from the tag, so this line changes nothing.
		holder = (ViewHolder) view.getTag();
		final ForumPost forumPost = forumPostList.get(position);
		final ViewHolder curHolder = holder;
		
		String imageUrl = DHCUtil.getPhotoImagePath(forumPost.getUid());
		imageLoader.displayImage(imageUrl, curHolder.photo, MainApplication.displayUserPhotoOptions);// 头像
		
		// 帖子内容图片
		int w = forumPost.getWidth();
		int h = forumPost.getHeight();
		String dthumb = DHCUtil.getImageUrl(forumPost.getAttachment(),2);
		// A thumbnail URL equal to this fixed path ending in "false" means the post has no
		// attachment, so both image views are hidden.
		String formatUrl = CommConstant.SERVICE_HOST_IP_BBS+"/bbs/data/attachment/forum/false";
		if (!dthumb.equals(formatUrl)) {

			curHolder.attachment.setVisibility(View.VISIBLE);
			curHolder.relativelayout2.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curHolder.attachment.getLayoutParams();
			// Stops the division below from dividing by zero when the post reports no width.
			if (w==0) {
				w=1;
			}
			// Scales the height to a width of 250 while keeping the aspect ratio, e.g. w=500 and
			// h=300 give 300*250/500 = 150. A zero width becomes 1, so the height becomes h*250.
			// The params object is changed in place.
			int sh = h * 250/w;
			params.height = sh;
			imageLoader.displayImage(dthumb, curHolder.attachment, MainApplication.displayAmazingMomentDefault);

		}else {
			curHolder.attachment.setVisibility(View.GONE);
			curHolder.relativelayout2.setVisibility(View.GONE);
		}

		curHolder.attachment.invalidate();
		// The listener is created anew on each bind so that it captures this row's position. The
		// listener field is read at click time, so it can be registered after rows are bound.
		curHolder.attachment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickShowImgListener!=null) {
					clickShowImgListener.Show(position);
				}
				
			}
		});
		
		// 按用户等级从资源中取等级图标
		try {
			// Resolves the level icon by field name, "user_lv_" plus the title. A missing field
			// clears the icon; any other failed lookup is only printed, and the icon stays as it was.
			Field field =R.drawable.class.getDeclaredField("user_lv_"+forumPost.getUser_title());
			// The drawable field is a static int, so it is read with a null instance and turned
			// back into an int through its string form.
			int resourceId=Integer.parseInt(field.get(null).toString());
			curHolder.userlv.setBackgroundResource(resourceId);
		} catch (NumberFormatException e) {
			
			e.printStackTrace();
		} catch (SecurityException e) {
			
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			curHolder.userlv.setBackgroundResource(0);
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}
		
		DateFormat birthdayformat = DateFormatter.getDateFormat(context,
				"yyyy-MM-dd");
		String babybirthday = forumPost.getBabybirthday();
		String babysex = forumPost.getBaby_sex();
		String babyInfo = "";

		// If the value matches none of the four labels, babyInfo stays empty. That still clears
		// text left over from a recycled row.
		if (babysex.equals("男宝") || babysex.equals("女宝")) {
			babyInfo = babysex + ":"
					+ DHCUtil.getBabyBirthDay(birthdayformat, babybirthday);
		} else if (babysex.equals("备孕期") || babysex.equals("怀孕期")) {
			babyInfo = babysex;
		}
		String timeStr = forumPost.getDateline();
		timeStr = DHCUtil.getDateTimeByStr(timeStr);
		curHolder.dateline.setText(timeStr);
		curHolder.birthday.setText(babyInfo);
		curHolder.attachment.setTag(position);
		curHolder.photo.setTag(position);

		/** 楼层数 */
		curHolder.position.setText(forumPost.getPosition()+"");
		String msg = forumPost.getMessage();
		// Text matching "ef", then 0, then three digits, then "ef" (e.g. "ef0123ef") is handed to
		// ExpressionUtil to build the styled message.
		spannableString = ExpressionUtil.getExpressionString(context, msg,
				"ef0[0-9][0-9][0-9]ef");
		curHolder.message.setText(spannableString);
		
		curHolder.name.setText(forumPost.getName());
		// Turns the avatar back on, because tapping one's own avatar disables it and the row view
		// may be reused for another post.
		curHolder.photo.setEnabled(true);
		
		// 进入Ta的Space
		curHolder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping one's own avatar only disables it; it never opens a space screen.
				if (forumPost.getUid().equals(Session.getUserID())) {
					curHolder.photo.setEnabled(false);
				} else {
					if (!Session.getUserID().equals(forumPost.getUid())) {
						// A user title of 25 opens the expert space screen; any other numeric
						// title opens the ordinary user space screen. Both receive the same uid
						// and name extras.
						if (Integer.parseInt(forumPost.getUser_title())==25) {
							Intent intent = new Intent(context,
									SpaceExpertsActivity_3_0.class);
							intent.putExtra("ta_uid", forumPost.getUid());
							intent.putExtra("ta_name", forumPost.getName());
							context.startActivity(intent);
						}else {
							Intent intent = new Intent(context,
									SpaceTaActivity_3_0.class);
							intent.putExtra("ta_uid", forumPost.getUid());
							intent.putExtra("ta_name", forumPost.getName());
							context.startActivity(intent);
							
						}
					}
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void clearData() {
		// Does not notify the list; call refresh afterwards.
		forumPostList.clear();
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public void addData(List list) {
		// The list must hold ForumPost items. The cast is unchecked, so a wrong element type only
		// fails later, when a row is bound.
		forumPostList.addAll((List<ForumPost>) list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return forumPostList.size();
	}

	
	public void setClickShowImgListener(ClickShowImgListener clickShowImgListener) {
		this.clickShowImgListener = clickShowImgListener;
	}
	
	/**
	 * The callback behind attachment taps; Show receives the adapter position of the tapped row.
	 */
	public interface ClickShowImgListener{
		void Show(int position);
	}

}
