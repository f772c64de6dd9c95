/*
 * Renders expert rows and keeps each expert's attention choice. Rows live in one static list
 * shared by every instance: each constructor call replaces it with a fresh empty list, addData
 * appends to it and clearData empties it. The tab activity later reads this list to find experts
 * with isAttention 1. getView reuses row views through a ViewHolder tag, truncates long text,
 * looks up a level icon by reflection and flips the attention flag on click.
 */
package com.yc.children365.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.Trophy;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendExpertListAdapter extends BaseListAdapter {
	
	private Context c;

	private LayoutInflater inflater;
	
	/**
	 * Static so RecommendMainTabActivity can read the selections after the list screen built them;
	 * setTrophyList and the constructor both replace it for all instances.
	 */
	public static List<Trophy> trophyList;
	
	public void setTrophyList(List<Trophy> trophyList) {
		RecommendExpertListAdapter.trophyList = trophyList;
	}

	public RecommendExpertListAdapter(Context c) {
		this.c = c;
		trophyList = new ArrayList<Trophy>();
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return trophyList.size();
	}

	@Override
	public Object getItem(int position) {
		return (position < trophyList.size() && position >= 0) ? trophyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		if (convertView == null) {
			view=inflater.inflate(R.layout.expert_list_item, parent,false);
			ViewHolder holder = new ViewHolder();
			
			holder.tv_trophy_user_name=(TextView) view.findViewById(R.id.tv_trophy_user_name);
			holder.iv_trophy_user_image=(ImageView) view.findViewById(R.id.iv_trophy_user_image);
			holder.tv_trophy_attention_count=(TextView) view.findViewById(R.id.tv_trophy_attention_count);
			holder.tv_trophy_fans_count=(TextView) view.findViewById(R.id.tv_trophy_fans_count);
			holder.ib_trophy_attention=(ImageView) view.findViewById(R.id.ib_trophy_attention);
			holder.tv_trophy_user_autograph=(TextView) view.findViewById(R.id.tv_trophy_user_autograph);
			
			view.setTag(holder);
		}
		final ViewHolder curHolder=(ViewHolder) view.getTag();
		final Trophy tTrophy=trophyList.get(position);
		//User name and image
		String nameStr = tTrophy.getUserName();
        // Names over 8 characters are cut: a 10-character name keeps its first 8 characters
        // followed by "...".
        if (nameStr.length()>8) {
			nameStr = nameStr.substring(0, 8) + "...";
		}
        curHolder.tv_trophy_user_name.setText(nameStr);
        // Clears any icon left on a recycled row, so a row whose level has no drawable shows none.
        curHolder.tv_trophy_user_name.setCompoundDrawables(null, null, null, null);
      //设置用户名旁边的图标
    	try {
    		// The level icon is found by field name, e.g. title 3 looks up R.drawable.user_lv_3;
    		// if no such field exists, the exception is printed and the name stays without an
    		// icon.
    		Field id = R.drawable.class.getDeclaredField("user_lv_"+tTrophy.getUserTitle());
    		int resourceId = Integer.parseInt(id.get(null).toString());// 等级图标的drawable id
    		
    	    Drawable img = c.getResources().getDrawable(resourceId);
    	    // Compound drawables need bounds to be drawn; they are set to the drawable's minimum
    	    // size.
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
		curHolder.tv_trophy_fans_count.setText(""+tTrophy.getFansCount());
		curHolder.tv_trophy_attention_count.setText(tTrophy.getAttentionCount()+"");
		// isAttention 0 shows attention_btn_selected and 1 shows attention_btn; the click handler
		// below keeps the same mapping when it flips the flag.
		if(tTrophy.getIsAttention() == 0){
			curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);
		}else{
			curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);
		}
		
		String describesStr = tTrophy.getDescribes();
        // Descriptions over 15 characters are cut to their first 15 plus "...".
        if (describesStr.length()>15) {
        	describesStr = describesStr.substring(0, 15) + "...";
		}
		curHolder.tv_trophy_user_autograph.setText(describesStr);

		// Flips the flag on the Trophy in the shared list, not just the image, so the choice
		// survives row recycling and is what compare() in the tab activity submits.
		curHolder.ib_trophy_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tTrophy.getIsAttention() == 1){
					curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn_selected);
					tTrophy.setIsAttention(0);
				}
				else{
					curHolder.ib_trophy_attention.setBackgroundResource(R.drawable.attention_btn);
					tTrophy.setIsAttention(1);
				}
			}
		});
		String imageUrl = DHCUtil.getPhotoImagePath(tTrophy.getUid());
		imageLoader.displayImage(imageUrl, curHolder.iv_trophy_user_image, MainApplication.displayUserPhotoOptions);
		return view;
	}

	class ViewHolder{
		private TextView tv_trophy_user_name;
		private ImageView iv_trophy_user_image;
		private TextView tv_trophy_fans_count;
		private TextView tv_trophy_attention_count;
		private ImageView ib_trophy_attention;
		private TextView tv_trophy_user_autograph;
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

}
