/*
 * Backs the audio track list: each row shows a track's thumbnail, name, play count, size and
 * duration. When viewType is "3", each row also shows a favourite toggle drawn from the track's
 * favourite flag. Tapping the toggle flips the button at once and starts UpdateFavStatusTask with
 * the requested state and the row position. onUpdateFavaStatusFinished then sets the track's flag
 * from the result and redraws the list. Data arrives through the base adapter calls clearData,
 * addData and refresh.
 */
package com.yc.children365.kids.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaBookListAdapter extends BaseListAdapter {

	/**
	 * Only "3" shows the favourite toggle; any other value hides it.
	 */
	private String viewType = "2";

	/**
	 * The state requested by the latest toggle, "1" to add and "0" to remove. Every click sets it
	 * before starting the task, so the value left by onUpdateFavaStatusFinished does not carry
	 * into the next request.
	 */
	private String favorites_type = "1";

	/**音乐列表*/
	private List<AudioBean> AudioBeanList = new ArrayList<AudioBean>();
	private LayoutInflater inflater;

	private static class ViewHolder{
		public ImageView media_img;
		public TextView media_name;
		public TextView tv_count;
		public TextView music_size;//大小
		public TextView music_time;//时间
		public ImageView fav_delete;
	}

	public MediaBookListAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置界面类型
	 */
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	/**
	 * 设置音乐列表data
	 */
	public void setAudioBeanList(List<AudioBean> audioBeanList) {
		AudioBeanList = audioBeanList;
	}

	/**
	 * 获取音乐列表data
	 */
	public List<AudioBean> getAudioBeanList() {
		return AudioBeanList;
	}


	@Override
	public int getCount() {
		return AudioBeanList.size();
	}

	@Override
	public AudioBean getItem(int position) {
		// Out-of-range positions give null instead of throwing; getView indexes the list directly
		// and does not go through this check.
		if(position < AudioBeanList.size() && position >= 0){
			return AudioBeanList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which the list activity passes to the player as the
		// track index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// New rows get a holder stored as the view tag; recycled rows reuse that holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.media_book_item, parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.media_img = (ImageView) view.findViewById(R.id.media_img);
			holder.media_name = (TextView) view.findViewById(R.id.media_name);
			holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			holder.music_size = (TextView) view.findViewById(R.id.music_size);
			holder.music_time = (TextView) view.findViewById(R.id.music_time);
			holder.fav_delete = (ImageView) view.findViewById(R.id.fav_delete);
			view.setTag(holder);
		}else {
			view = convertView;
		}

		final ViewHolder curHolder = (ViewHolder) view.getTag();

		final AudioBean audioBean = AudioBeanList.get(position);

		String imageUrl = DHCUtil.getImageUrl(audioBean.getMusic_picture(), 4);
		// The thumbnail URL gets the "_small.jpg" suffix appended after the size-4 image URL.
		imageUrl = imageUrl + "_small.jpg";

		imageLoader.displayImage(imageUrl, curHolder.media_img, MainApplication.displayAmazingMomentDefault);
		curHolder.media_name.setText(audioBean.getMusic_name());
		curHolder.tv_count.setText((new StringBuilder()).append(audioBean.getMusic_count()).toString());
		curHolder.music_size.setText((new StringBuilder()).append(audioBean.getMusic_size()).toString());
		curHolder.music_time.setText((new StringBuilder()).append(audioBean.getMusic_time()).toString());
		if(viewType.equals("3")){
			curHolder.fav_delete.setVisibility(View.VISIBLE);
			if(audioBean.getFavorites_type()){
				curHolder.fav_delete.setSelected(true);
			}else{
				curHolder.fav_delete.setSelected(false);
			}
		}else{
			curHolder.fav_delete.setVisibility(View.GONE);
		}

		// The listener is set again on every bind because rows are recycled, so it always captures
		// the track and position shown now. It is attached even when the toggle is hidden.
		curHolder.fav_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String id = audioBean.getMusic_id();
				boolean favoritesType = audioBean.getFavorites_type();
				// The button flips before the server replies; a favourited track requests "0" and
				// any other track requests "1".
				if(favoritesType){
					//已被收藏过
					curHolder.fav_delete.setSelected(false);
					favorites_type = "0";
				} else {
					curHolder.fav_delete.setSelected(true);
					favorites_type = "1";
				}
				new UpdateFavStatusTask(id, "1", favorites_type,position).execute();
			}
		});


		return view;
	}




	@Override
	public void clearData() {
		AudioBeanList.clear();
	}

	@Override
	public void addData(List list) {
		AudioBeanList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return AudioBeanList.size();
	}

	@Override
	protected void onUpdateFavaStatusFinished(
			Map<String, Object> rets, String id,String type, int pos) {

		// If ret > 0, the item's flag follows the requested type. Otherwise the flag comes from
		// the requested type, where "0" means favourited, and the field is flipped.
		int ret = DHCUtil.getInt(rets.get("ret"));
		AudioBean musicFav = AudioBeanList.get(pos);
		if(ret > 0){
			//操作成功
			if(type.equals("0")){
				musicFav.setFavorites_type(false);
				favorites_type = "1";
			}else{
				musicFav.setFavorites_type(true);
				favorites_type = "0";
			}
		}else{
			if (type.equals("0")) {
				//已被收藏过
				musicFav.setFavorites_type(true);
				favorites_type = "1";
			}  else{
				musicFav.setFavorites_type(false);
				favorites_type = "0";
			}
		}
		refresh();
	}



}
