/*
 * Adapter for a list of SpaceSearchUser rows, each showing the name with a level badge, counts, an
 * avatar and a follow button. Tapping a row opens that user's space page. Tapping the button flips
 * its image and starts a SearcherUserTask. The click handler writes ta_uid, sendAttention and
 * toastStr into adapter fields, and each task copies them when it is built. When the reply is not
 * an error, the task updates is_attention on the matching list entries. On -1 or -2 it redraws the
 * list from the unchanged model. addData appends, clearData empties, and refresh redraws.
 */
package com.yc.children365.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceSearchUser;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearcherUserListAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the requested action from the last button click: 1 to follow, 0 to unfollow.
	 */
	private int sendAttention = 0;
	
	private String ta_uid;
	
	private String toastStr;

	private List<Object> spaceSearchUserList = new ArrayList<Object>();

	public SearcherUserListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
        this.context = context;
	}

	@Override
	public int getCount() {
		return spaceSearchUserList.size();
	}

	@Override
	public SpaceSearchUser getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position < spaceSearchUserList.size() && position >= 0 ? (SpaceSearchUser)spaceSearchUserList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		// A new row view is inflated only when there is no recycled one. Its child views are
		// cached in a ViewHolder tag so they are not looked up again.
		if (convertView == null) {
			view = inflater.inflate(R.layout.expert_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.tv_trophy_user_name = (TextView) view.findViewById(R.id.tv_trophy_user_name);
			holder.iv_trophy_user_image = (ImageView) view.findViewById(R.id.iv_trophy_user_image);
			holder.tv_trophy_attention_count = (TextView) view.findViewById(R.id.tv_trophy_attention_count);
			holder.ib_trophy_attention = (ImageView) view.findViewById(R.id.ib_trophy_attention);
			holder.rl_trophy = (RelativeLayout) view.findViewById(R.id.rl_trophy);
			holder.tv_trophy_fans_count = (TextView) view.findViewById(R.id.tv_trophy_fans_count);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		final ViewHolder curHolder = (ViewHolder) view.getTag();
		final SpaceSearchUser spaceSearchUser = (SpaceSearchUser) spaceSearchUserList.get(position);
		curHolder.tv_trophy_user_name.setText(spaceSearchUser.getUsername());
		curHolder.tv_trophy_attention_count.setText(spaceSearchUser.getAttention_count() + "");
		curHolder.tv_trophy_fans_count.setText(spaceSearchUser.getFans_count() + "");
		// The badge is cleared first so a recycled row does not keep the previous user's badge
		// when the lookup below fails.
		curHolder.tv_trophy_user_name.setCompoundDrawables(null, null, null, null);
		try {
			// The badge is found by reflecting on the static R.drawable field "user_lv_" plus the
			// title, so title "3" looks up user_lv_3. When no such field exists, the exception is
			// logged and the name is shown without a badge.
			int resource_id = Integer.parseInt(R.drawable.class.getDeclaredField("user_lv_"+ spaceSearchUser.getUser_title()).get(null).toString());
			Drawable img = context.getResources().getDrawable(resource_id);
			// setCompoundDrawables draws only drawables that have bounds, so the bounds are set to
			// the image's minimum size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			curHolder.tv_trophy_user_name.setCompoundDrawables(null, null, img, null);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (Session.isLogined()) {
			if (spaceSearchUser.getIs_attention() == 1) {
				curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);// 加关注
			} else {
				curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);// 取消关注
			}
			// The user's own row hides the follow button.
			if (spaceSearchUser.getUid().equals(Session.getUserID())) {
				curHolder.ib_trophy_attention.setVisibility(View.GONE);
			} else {
				curHolder.ib_trophy_attention.setVisibility(View.VISIBLE);
			}
		}
		// 关注
		curHolder.ib_trophy_attention.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ta_uid = spaceSearchUser.getUid();
								if (Session.isLogined()) {
									// The button image changes at once, before the server replies.
									// If the request fails, onPostExecute redraws the row from the
									// unchanged model.
									if (spaceSearchUser.getIs_attention() == 1) {
										curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);// 取消关注置灰
										sendAttention = 0;
										toastStr = "取消关注";
									} else {
										curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);// 加关注
										sendAttention = 1;
										toastStr = "加关注";
									}
									// Building the task here snapshots the three fields that were
									// just set.
									new SearcherUserTask().execute();
								} else {
									// When the user is not logged in, no request is sent.
									// login_type is set to 2 and the login screen opens instead.
									MainApplication.login_type = 2;
									DHCUtil.toLoginActivity(context,"");
								}
							}
						});
		String imageUrl = DHCUtil.getPhotoImagePath(spaceSearchUser.getUid()); //Ta 的id
		imageLoader.displayImage(imageUrl, curHolder.iv_trophy_user_image, MainApplication.displayUserPhotoOptions);
		// The row is enabled again on every bind, because a tap on the user's own row disables it.
		curHolder.rl_trophy.setEnabled(true);
		curHolder.rl_trophy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(spaceSearchUser.getUid().equals(Session.getUserID())){
					curHolder.rl_trophy.setEnabled(false);
				}else{
					// A title of exactly 25 opens SpaceExpertsActivity_3_0 and any other number
					// opens SpaceTaActivity_3_0. A non-numeric title makes parseInt throw.
					if(Integer.parseInt(spaceSearchUser.getUser_title()) == 25){
						Intent it = new Intent(context,SpaceExpertsActivity_3_0.class);
						it.putExtra("ta_name", spaceSearchUser.getUsername());
						it.putExtra("ta_uid", spaceSearchUser.getUid());
						context.startActivity(it);
					}else{
						Intent it = new Intent(context,SpaceTaActivity_3_0.class);
						it.putExtra("ta_name", spaceSearchUser.getUsername());
						it.putExtra("ta_uid", spaceSearchUser.getUid());
						context.startActivity(it);
					}
					
				}
			}
		});
		return view;
	}

	@Override
	public void clearData() {
		spaceSearchUserList.clear();
	}

	@Override
	public void addData(List list) {
		// New items are appended. The caller must call refresh to redraw.
		spaceSearchUserList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return spaceSearchUserList.size();
	}
	
	
    private class ViewHolder {
		private TextView tv_trophy_user_name, tv_trophy_fans_count, tv_trophy_attention_count;
		private ImageView iv_trophy_user_image, ib_trophy_attention;
		private RelativeLayout rl_trophy;
	}
    
    public class SearcherUserTask extends UserTask<Void, String, Map<String, Object>> {

		/**
		 * These initializers run when the task is built on the UI thread. A later click that
		 * rewrites the adapter fields therefore cannot change this task's request or toast.
		 */
		private final String taskUid = ta_uid;
		private final int taskAttention = sendAttention;
		private final String taskToast = toastStr;

		@Override
		public void onPreExecute() {
		}

		@Override
		public Map<String, Object> doInBackground(final Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				if (Session.isLogined()) {
					map.put("uid", Session.getUserID());// 当前用户的uid
				} else {
					// If the session ended between the click and execution, the request is sent
					// with uid "0".
					map.put("uid", "0");
				}
				map.put("ta_uid", taskUid);
				if (taskAttention == 1) {
					map.put("flag", taskAttention);// 加关注
				} else {
					map.put("flag", taskAttention);// 取消关注
				}
				ret_map = MainApplication.mApi.saveAttention(map);
				
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发送失败！");
			}
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			// The toast puts the action first, for example "取消关注" followed by the server's msg.
			// This requires msg to be present.
			MainApplication.ShowCustomToast(context, taskToast + result.get("msg").toString());
			Object ret = result.get("ret");
			// Only -1 and -2 count as failure here. Redrawing makes getView restore the button
			// image from the unchanged is_attention.
			if (Integer.valueOf(-1).equals(ret) || Integer.valueOf(-2).equals(ret)) {
				notifyDataSetChanged();
				return;
			}
			// Every entry with the target uid is updated, duplicates included. There is no redraw
			// because the click already set the image.
			for(int i = 0; i < spaceSearchUserList.size(); i++){
				String uid = ((SpaceSearchUser)spaceSearchUserList.get(i)).getUid();
				if(taskUid.equals(uid)){
					((SpaceSearchUser)spaceSearchUserList.get(i)).setIs_attention(taskAttention);
				}
			}
		}
	}

}
