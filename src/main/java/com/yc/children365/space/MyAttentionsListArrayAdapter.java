/*
 * Adapter for a list of followed users. Each row shows a photo, a name cut to fit with a level
 * badge, a baby line, four counters and a follow button. Tapping a row opens one of two profile
 * screens. Tapping the button changes the button background at once and runs an Attention task.
 * The task copies the shared fields ta_uid and sendAttention when it is created, sends the change
 * to the API, and on success writes the new state into every bean with that uid.
 */
package com.yc.children365.space;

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
import com.yc.children365.common.model.AttentionsBean;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.UserTask;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionsListArrayAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private String toastStr;
	private String ta_uid;
	private int sendAttention = 0;
	/**
	 * Holds AttentionsBean objects, which getView and Attention cast without checking.
	 * setAttentionList swaps in the caller's list object rather than copying it.
	 */
	private List<Object>  attentionList = new ArrayList<Object>();
	public List<Object> getAttentionList() {
		return attentionList;
	}
	public void setAttentionList(List<Object> attentionList) {
		this.attentionList = attentionList;
	}
	public MyAttentionsListArrayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return attentionList.size();
	}

	public Object getItem(int position) {
		// Returns null for any index outside 0..size-1. getView indexes the list directly instead.
		return (position >= attentionList.size() || (position < 0) ) ? null : attentionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// A new row is inflated only when there is no recycled view. A recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.space_attentions_item, parent, false);
			holder = new ViewHolder();
			holder.user_img						 = (ImageView)  view.findViewById(R.id.space_attention_fimg);
			holder.attention_attention           = (ImageView)  view.findViewById(R.id.attention_attention);
			holder.username						 = (TextView)   view.findViewById(R.id.space_attention_nikename);
			holder.babySex           			 = (TextView)   view.findViewById(R.id.space_attention_baby_sex);
			holder.blog_count           		 = (TextView)   view.findViewById(R.id.space_attention_blog_count);
			holder.favorites_count               = (TextView)   view.findViewById(R.id.space_attention_favorites_count);
			holder.fans_count           		 = (TextView)   view.findViewById(R.id.space_attention_fans_count);
			holder.attention_count               = (TextView)   view.findViewById(R.id.space_attention_attention_count);
			holder.rl_attention					 = (RelativeLayout)  view.findViewById(R.id.rl_attention);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
	    final ViewHolder curHolder = holder;
	    final AttentionsBean attentionsBean = (AttentionsBean) this.attentionList.get(position);
	    
		String imagePath = DHCUtil.getPhotoImagePath(attentionsBean.getUid());
		imageLoader.displayImage(imagePath, curHolder.user_img, MainApplication.displayUserPhotoOptions);
		curHolder.user_img.setTag(position);
		
		String usernameStr = attentionsBean.getUsername();
		
		// Names of up to 10 characters are kept. A 12-character name becomes its first 9
		// characters plus "...", so 12 characters again.
		if( usernameStr.length() > 10 ){
			usernameStr = usernameStr.substring(0, 9) + "...";
		}
		curHolder.username.setText(usernameStr);
		// Clears the drawables first, so a recycled row never keeps the last user's badge if the
		// lookup below fails.
		curHolder.username.setCompoundDrawables(null, null, null, null);
			
		DateFormat formatter = DateFormatter.getDateFormat(context, "yyyy-MM-dd");
		String babybirthday = attentionsBean.getBabybirthday();
		// A non-empty birthday gives "sex:formatted date"; an empty one gives the sex alone.
		if (!babybirthday.equals("")) {
			babybirthday = attentionsBean.getBaby_sex() + ":" + DHCUtil.getBabyBirthDay(formatter, babybirthday);
		} else {
			babybirthday = attentionsBean.getBaby_sex();
		}

		// A sex value of "无" blanks the line, overriding both branches above.
		if (attentionsBean.getBaby_sex().equals("无")) {
			babybirthday = "";
		}

		curHolder.babySex.setText(babybirthday);
		curHolder.blog_count.setText(attentionsBean.getBlog_count());
		curHolder.favorites_count.setText(attentionsBean.getFavorites_count());
		curHolder.fans_count.setText(attentionsBean.getFans_count());
		curHolder.attention_count.setText(attentionsBean.getAttention_count());
		
		//获取等级
		try {
			// Finds the badge by building an R.drawable field name: a title "3" looks up
			// user_lv_3. The field is static, so get(null) reads its resource id. A title with no
			// matching field throws NoSuchFieldException, which is caught and leaves the name
			// without a badge. setBounds is needed because setCompoundDrawables draws with the
			// bounds as set.
			Field field = R.drawable.class.getDeclaredField("user_lv_" + attentionsBean.getUser_title());
			int resourceId = Integer.parseInt(field.get(null).toString());
			Drawable img = context.getResources().getDrawable(resourceId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			curHolder.username.setCompoundDrawables(null, null, img, null);

		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
			
			// Re-enabled on every bind, because a click on the user's own row disables the view,
			// and that view may be recycled for another user.
			curHolder.rl_attention.setEnabled(true);
			curHolder.rl_attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(attentionsBean.getUid().equals(Session.getUserID())){
						curHolder.rl_attention.setEnabled(false);
					}else{
						//专家问列表
						if(Integer.parseInt(attentionsBean.getUser_title()) == 25)
						{
							Intent it = new Intent(context,SpaceExpertsActivity_3_0.class);
							it.putExtra("ta_name", attentionsBean.getUsername());
							it.putExtra("ta_uid", attentionsBean.getUid());
							context.startActivity(it);
						}
						else
						{
							Intent it = new Intent(context,SpaceTaActivity_3_0.class);
					    	it.putExtra("ta_name", attentionsBean.getUsername());
							it.putExtra("ta_uid", attentionsBean.getUid());
							context.startActivity(it);
						}
					}
				}
			});
        
			
			// The button is only styled while logged in. An is_attention of 1 uses attention_btn
			// and anything else uses attention_btn_selected. It is hidden on the user's own row.
			if( Session.isLogined() ) {
				if( attentionsBean.getIs_attention() == 1 ){
					curHolder.attention_attention.setBackgroundResource(R.drawable.attention_btn);
				} else {
					curHolder.attention_attention.setBackgroundResource(R.drawable.attention_btn_selected);
				}
				
				if(attentionsBean.getUid().equals(Session.getUserID()))
				{
					curHolder.attention_attention.setVisibility(View.GONE);
				}
				else
				{
					curHolder.attention_attention.setVisibility(View.VISIBLE);
				}
			}
			
			
			curHolder.attention_attention.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// ta_uid and sendAttention are adapter fields that the Attention task copies
					// when it is created. They hold the target user and the new state, 1 to follow
					// and 0 to unfollow.
					ta_uid = attentionsBean.getUid();
					if( Session.isLogined() ) {
						if( attentionsBean.getIs_attention() == 1 ){
							// Changes the background before the server replies. onPostExecute only
							// updates the bean's flag once the call succeeds.
							curHolder.attention_attention.setBackgroundResource(R.drawable.attention_btn_selected);
							sendAttention = 0;
							toastStr = "取消关注";
						} else {
							curHolder.attention_attention.setBackgroundResource(R.drawable.attention_btn);
							sendAttention  = 1;
							toastStr = "加关注";
						}
					    // Must be created after ta_uid and sendAttention are set, because the task
					    // copies them in its field initializers.
					    new Attention().execute(); 
					} else {
						// When logged out, no task runs. The user goes to the login screen with
						// login_type set to 2.
						MainApplication.login_type = 2;
						DHCUtil.toLoginActivity(context, "");
					}
				}
				
			});
		return view;
	}

	/**
	 * Caches the row's child views, so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		public ImageView user_img;
		public ImageView attention_attention;
		public TextView  username;
		public TextView  babySex;
		public TextView  blog_count;
		
		public TextView  favorites_count;
		public TextView  fans_count;
		public TextView  attention_count;
		public RelativeLayout rl_attention;
	}
	
	public class Attention extends UserTask<Void, String, Map<String, Object>>{

		/**
		 * Field initializers run when the task is built. A later click that overwrites the adapter
		 * fields cannot change a task that is already queued.
		 */
		private final String taskUid = ta_uid;
		private final int taskAttention = sendAttention;

		@Override
		public void onPreExecute() {
			// Starts the inherited task indicator with the begin text. onTaskEndAdapter in
			// onPostExecute closes it.
			onTaskBeginAdapter(context, context
					.getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				if(Session.isLogined()){
					map.put("uid", Session.getUserID());
				}else{
					// Sends "0" as uid when no one is logged in, though the click handler only
					// starts the task after a login check.
					map.put("uid", "0");
				}
				map.put("ta_uid", taskUid);
				map.put("flag", taskAttention);
				
				// On success the API result replaces ret_map. Any exception instead leaves ret set
				// to -1 with a failure message.
				ret_map = MainApplication.mApi.saveAttention(map);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发送失败！");
			}

			// A cancel overrides even a successful result with ret -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}

			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEndAdapter();
			Object ret = result.get("ret");
			// Integer.valueOf(...).equals does not match a missing or non-Integer ret, so those
			// fall through to the update loop. On -1 or -2, notifyDataSetChanged rebinds rows from
			// the unchanged beans, which puts back the background that the click changed.
			if (Integer.valueOf(-1).equals(ret) || Integer.valueOf(-2).equals(ret)) {
				notifyDataSetChanged();
				return;
			}

			String uid;
			// Every row with the same uid gets the new state, so duplicate entries stay in step
			// and the next click toggles the other way. A failed or cancelled call changes nothing.
			for(int i = 0 ; i < attentionList.size() ; i++){
				uid = ((AttentionsBean) attentionList.get(i)).getUid();
				if(taskUid.equals(uid)){
					((AttentionsBean) attentionList.get(i)).setIs_attention(taskAttention);
				}
			}

		}
	}

	@Override
	public void clearData() {
		// clearData and addData change the list without notifying. refresh triggers the redraw.
		attentionList.clear();
	}
	@Override
	public void addData(List list) {
		attentionList.addAll(list);
	}
	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	@Override
	public int getDataSize() {
		return attentionList.size();
	}
	
	
}
