/*
 * Turns Trophy records into rows with a name, an optional level icon, counts, a signature, an
 * avatar and a follow button, and lets the user follow or unfollow the user in a row. getView
 * binds each row through a ViewHolder kept in the view's tag and installs two click listeners: the
 * row opens the user's space page, and the follow button flips its image at once and starts a
 * TrophyTask. The task posts the change through MainApplication.mApi.saveAttention. On success it
 * writes the new follow flag into every matching Trophy in trophyList. The host fills trophyList
 * with clearData and addData and picks the icon mode with setType.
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
import com.yc.children365.common.model.Trophy;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListAdapter extends BaseListAdapter{
	private LayoutInflater inflater;
	private Context c;
	/**
	 * ta_uid and sendAttention are shared by every row. Each tap overwrites them, and TrophyTask
	 * copies them when it is created, so a task uses the values of its own tap.
	 */
	private String ta_uid;
	private int sendAttention = 0;//0代表取消关注，1代表关注
	/**
	 * Rows in display order; addData appends, clearData empties, and getView casts each element to
	 * Trophy.
	 */
	private List<Object> trophyList = new ArrayList<Object>();
	/**
	 * 1 shows a user_lv_ icon beside the name; any other value shows none.
	 */
	private int type;
	public void setType(int type){
		this.type = type;
	}

	public ExpertListAdapter(Context context){
		inflater = LayoutInflater.from(context);
		c = context;
	}
	
	@Override
	public int getCount() {
		return trophyList.size();
	}
	@Override
	public Object getItem(int position) {
		// Out-of-range positions, negatives included, return null instead of throwing.
		if (position < trophyList.size() && position >= 0) {
			return trophyList.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
		 // row reuses its holder, so every field below is set again for each position.
		 if (convertView == null) {  
			 convertView = inflater.inflate(R.layout.expert_list_item,parent, false);
			 final ViewHolder holder = new ViewHolder();
			 
			holder.tv_trophy_user_name = (TextView)convertView.findViewById(R.id.tv_trophy_user_name);
			holder.iv_trophy_user_image = (ImageView)convertView.findViewById(R.id.iv_trophy_user_image);
			holder.tv_trophy_attention_count = (TextView)convertView.findViewById(R.id.tv_trophy_attention_count);
			holder.tv_trophy_fans_count = (TextView)convertView.findViewById(R.id.tv_trophy_fans_count);
			holder.ib_trophy_attention = (ImageView)convertView.findViewById(R.id.ib_trophy_attention);
			holder.rl_trophy = (RelativeLayout)convertView.findViewById(R.id.rl_trophy);
			holder.tv_trophy_user_autograph = (TextView)convertView.findViewById(R.id.tv_trophy_user_autograph);
			convertView.setTag(holder);
		 }
		 final ViewHolder curHolder = (ViewHolder) convertView.getTag();
		 final Trophy tTrophy = (Trophy)trophyList.get(position);
		 String nameStr = tTrophy.getUserName();
		 curHolder.tv_trophy_user_name.setText(nameStr);
		 // Removes any icon left from the row's previous position before type decides whether to
		 // add one.
		 curHolder.tv_trophy_user_name.setCompoundDrawables(null, null, null, null);
		 if(type ==1){
			 try {
				 // 按用户头衔查找对应的等级图标资源
				 int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("user_lv_"+tTrophy.getUserTitle()).get(null).toString());
				 Drawable img = c.getResources().getDrawable(resourceId);
				 // A compound drawable needs bounds set before it is drawn next to the text.
				 img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				 curHolder.tv_trophy_user_name.setCompoundDrawables(null, null,img, null);
			 }
			 catch (NumberFormatException e) {
				 e.printStackTrace();
			 }
			 catch (SecurityException e) {
				 e.printStackTrace();
			 }
			 catch (IllegalArgumentException e) {
				 e.printStackTrace();
			 }
			 catch (NoSuchFieldException e) {
				 e.printStackTrace();
			 }
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
			 }
		 }
		 curHolder.tv_trophy_fans_count.setText(tTrophy.getFansCount()+"");
		 curHolder.tv_trophy_attention_count.setText(tTrophy.getAttentionCount()+"");
		 // The follow button is styled only when logged in: isAttention 1 shows attention_btn and
		 // any other value shows attention_btn_selected. On the viewer's own row the button is
		 // hidden.
		 if(Session.isLogined()){
			 if(tTrophy.getIsAttention() == 1){
				 curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);
			 }else{
				 curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);
			 }
			 if(tTrophy.getUid().equals(Session.getUserID())){
				 curHolder.ib_trophy_attention.setVisibility(View.GONE);
			 }else{
				 curHolder.ib_trophy_attention.setVisibility(View.VISIBLE);
			 }
		 }
		 String describesStr = tTrophy.getDescribes();
		 curHolder.tv_trophy_user_autograph.setText(describesStr);
		 curHolder.ib_trophy_attention.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View arg0) {
				 ta_uid = tTrophy.getUid();
				 if(Session.isLogined()){
					// Flips the image at once and sends the opposite flag: a followed user (1)
					// gets 0, anyone else gets 1. ta_uid and sendAttention are set before
					// TrophyTask is created, because the task copies them when it is built.
					if(tTrophy.getIsAttention() == 1){//判断有无关注  已关注的
						curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);
						sendAttention = 0;
			        }else{
			        	curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);
			        	sendAttention = 1;
			        }
					new TrophyTask().execute();
				 }else{
					 // A logged-out tap sends nothing and opens the login screen with login_type
					 // 2.
					 MainApplication.login_type = 2;
					 DHCUtil.toLoginActivity(c,"");
				 }
			 }
		 });
		
		 String imageUrl = DHCUtil.getPhotoImagePath(tTrophy.getUid());
		 imageLoader.displayImage(imageUrl, curHolder.iv_trophy_user_image,
		 MainApplication.displayUserPhotoOptions);
		 curHolder.rl_trophy.setEnabled(true);
		 curHolder.rl_trophy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// On the viewer's own row the layout is disabled and nothing opens.
				if (tTrophy.getUid().equals(Session.getUserID())) {
					curHolder.rl_trophy.setEnabled(false);
				} else {
					// User title 25 opens SpaceExpertsActivity_3_0 and any other title opens
					// SpaceTaActivity_3_0; both receive the user's name and uid as ta_name and
					// ta_uid.
					if (Integer.parseInt(tTrophy.getUserTitle()) == 25) {
						Intent it = new Intent(c, SpaceExpertsActivity_3_0.class);
						it.putExtra("ta_name", tTrophy.getUserName());
						it.putExtra("ta_uid", tTrophy.getUid());
						c.startActivity(it);
					} else {
						Intent it = new Intent(c, SpaceTaActivity_3_0.class);
						it.putExtra("ta_name", tTrophy.getUserName());
						it.putExtra("ta_uid", tTrophy.getUid());
						c.startActivity(it);
					}
				}
			}
		});
		return convertView;
	} 
	 @Override
     public void clearData() {
         trophyList.clear();
     }

     @Override
     public void addData(List list) {

         trophyList.addAll(list);
     }

     @Override
     public void refresh() {
         notifyDataSetChanged();
     }

     @Override
     public int getDataSize() {
         return trophyList.size();
     }

	class ViewHolder {
		private TextView tv_trophy_user_name;
		private ImageView iv_trophy_user_image;
		private TextView tv_trophy_attention_count;
		private TextView tv_trophy_fans_count;
		private ImageView ib_trophy_attention;
		private RelativeLayout rl_trophy;
		private TextView tv_trophy_user_autograph;
	}
	 public class TrophyTask extends UserTask<Void, String, Map<String,Object>> {

        private final String taskUid = ta_uid;
        private final int taskAttention = sendAttention;

        @Override
        public void onPreExecute() {
        	onTaskBeginAdapter(c,c.getString(R.string.system_task_begin_string));
        }

        @Override
        public Map<String, Object> doInBackground(Void... params) {

            Map<String, Object> ret_map = new HashMap<String, Object>();
            try {
                Map<String,Object> map = new HashMap<String,Object>();
                // A logged-out session sends uid "0".
                if(Session.isLogined()){
                	map.put("uid", Session.getUserID());
                }else{
                	map.put("uid", "0");
                }
                map.put("ta_uid", taskUid);
        		 map.put("flag", taskAttention);
                ret_map = MainApplication.mApi.saveAttention(map);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed call replaces the API answer with ret -1; the cancel check comes after
                // it, so cancellation overrides any result with ret -2.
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
        public void onPostExecute(final Map<String, Object> result) {
        	onTaskEndAdapter();
               Object ret = result.get("ret");
               // On failure or cancel the message is shown and the rows are redrawn from the
               // unchanged Trophy data, which restores the button image flipped in onClick.
               if (Integer.valueOf(-1).equals(ret) || Integer.valueOf(-2).equals(ret)) {
            	   MainApplication.ShowCustomToast(c, String.valueOf(result.get("msg")));
            	   notifyDataSetChanged();
            	   return;
               }
               // On success each row whose uid matches is updated, duplicates included; no redraw
               // follows, since the tap already set the image.
               for(int i = 0;i<trophyList.size();i++){
            	   String uid = ((Trophy)trophyList.get(i)).getUid();
            	   if(taskUid.equals(uid)){
            		   ((Trophy)trophyList.get(i)).setIsAttention(taskAttention);
            	   }
               }
        } 
    }
}
