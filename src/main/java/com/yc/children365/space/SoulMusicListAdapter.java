/*
 * Backs a list of SpaceSoulMusic rows, showing each one's music name. Callers fill soulList
 * through clearData and addData and then call refresh to redraw. setSelected marks one position:
 * that row gets the selected background and image, while the others get alternating light and dark
 * backgrounds by even or odd position. getView reuses recycled rows through the ViewHolder stored
 * in each row's tag.
 */
package com.yc.children365.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.SpaceSoulMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 灵魂音乐适配器
 * 
 */
public class SoulMusicListAdapter extends BaseListAdapter {

	private List<Object> soulList = new ArrayList<Object>();
	private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called; a value matching
     * no position highlights nothing. Changing it does not redraw until refresh.
     */
    private int selected =0;
    
    public SoulMusicListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
    public void setSelected(int selected){
    	this.selected = selected;
    }
    /**
     * Returns the adapter's own list, so callers' edits change the shown data directly.
     */
    public List<Object> getSoulList() {
    	return soulList;
    }
    

	@Override
	public int getCount() {
		return soulList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < soulList.size() && position >= 0) {
			return soulList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soulmusic_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.iv_soul_img = (ImageView) convertView.findViewById(R.id.iv_soul_img);
			holder.tv_soul_name = (TextView) convertView.findViewById(R.id.tv_soul_name);
		
			convertView.setTag(holder);
		}
		
		ViewHolder curholder = (ViewHolder)convertView.getTag();
		// Both branches set the background and the image, so a recycled row never keeps its
		// previous look.
		if (selected == position) {
			convertView.setBackgroundResource(R.drawable.soul_sel);
			curholder.iv_soul_img.setImageResource(R.drawable.soul_item_img_sel);
		}else{
			curholder.iv_soul_img.setImageResource(R.drawable.soul_item_img_unsel);
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.jiange_light);
			} else {
				convertView.setBackgroundResource(R.drawable.jiange_dark);
			}
		}
		
		
		ViewHolder curHolder = (ViewHolder) convertView.getTag();

		// Every element must be a SpaceSoulMusic, or this cast fails.
		SpaceSoulMusic  soulMusic = (SpaceSoulMusic) soulList.get(position);
		curHolder.tv_soul_name.setText(soulMusic.getMusic_name());
		

		return convertView;
	}
	
	@Override
	public void clearData() {
		soulList.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// Appends to the existing rows instead of replacing them; call clearData first for a fresh
		// list.
		soulList.addAll(list);
	}
	
	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getDataSize() {
		return soulList.size();
	}
	
	private static class ViewHolder {
		public ImageView iv_soul_img;
		public TextView tv_soul_name;
	}


}
