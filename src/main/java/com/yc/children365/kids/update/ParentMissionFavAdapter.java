/*
 * Adapter for the favourite sub-mission list: addData turns each JSONObject into a
 * ParentMissionFav. getView shows the picture, title and summary, plus a favourite icon whose
 * selected state mirrors getFavorites_type. Tapping the icon flips it at once and starts an
 * UpdateFavStatusTask; onUpdateFavaStatusFinished then sets the model from the server's ret and
 * refreshes, so the icon is redrawn from the model. The activity reads and edits this same list
 * through getMissions.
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
import com.yc.children365.common.model.ParentMissionFav;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParentMissionFavAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private List<ParentMissionFav> missions;
	/**
	 * One field for all rows: the click handler sets it just before passing it to the task as the
	 * requested state, "0" to unfavourite and "1" to favourite.
	 */
	private String favorites_type = "1";
	
	public ParentMissionFavAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.missions = new ArrayList<ParentMissionFav>();
	}
	
	public List<ParentMissionFav> getMissions(){
		return this.missions;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public ParentMissionFav getItem(int position) {
		if(position >= missions.size() || position < 0){
			return null;
		}
		return missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row model is read before any view reuse and is captured, along with position, by the
		// click listener set below.
		final ParentMissionFav missionFav = missions.get(position);
		String imageUrl = DHCUtil.getImageUrl(missionFav.getSub_picture(), 4);
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.parent_mission_fav_item, parent,false);
			holder.img = (ImageView) convertView.findViewById(R.id.parent_mission_fav_img);
			holder.txtTitle = (TextView)convertView.findViewById(R.id.tv_parent_mission_fav_title);
			holder.txtSummary = (TextView)convertView.findViewById(R.id.tv_parent_mission_fav_summary);
			holder.ivParentMissionFav = (ImageView)convertView.findViewById(R.id.iv_parent_mission_fav);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(imageUrl, holder.img, MainApplication.displayTopicOptions);
		holder.txtTitle.setText(missionFav.getSub_title());
		holder.txtSummary.setText(missionFav.getSub_summary());
		
		if (missionFav.getFavorites_type()) {
			holder.ivParentMissionFav.setSelected(true);
		}else {
			holder.ivParentMissionFav.setSelected(false);
		}
		
		// A new listener is set on each bind, so a recycled view always acts on its current row.
		holder.ivParentMissionFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = missionFav.getSub_mission_id();
				Boolean favoritesType = missionFav.getFavorites_type();
				// Reads the model rather than the icon, so a second tap before the task finishes
				// requests the same change again.
				if (favoritesType) {
					holder.ivParentMissionFav.setSelected(false);
					favorites_type = "0";
				}else {
					holder.ivParentMissionFav.setSelected(true);
					favorites_type = "1";
				}
				// The model is not changed here; it changes only when the task reports back with
				// the same position.
				new UpdateFavStatusTask(id, "2", favorites_type,position).execute() ;
			}
		});
		
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView img;
		private TextView txtTitle;
		private TextView txtSummary;
		private ImageView ivParentMissionFav;
	}

	@Override
	public void clearData() {
		missions.clear();
	}

	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		if(list!=null){
			ParentMissionFav parentMissionFav;
			int size = list.size();
			for(int i=0;i< size;i++){
				parentMissionFav = new ParentMissionFav();
				// Each element must be a JSONObject; its fields reach the model through
				// DHCUtil.toMap and setValue. A null list adds nothing.
				parentMissionFav.setValue(DHCUtil.toMap((JSONObject)list.get(i)));
				missions.add(parentMissionFav);
			}
		}
		
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return missions.size();
	}

	
	@Override
	protected void onUpdateFavaStatusFinished(Map<String, Object> rets, String id, String type,int pos)
	{
		// A ret above 0 means the change was accepted, and the model takes the requested state;
		// any other ret gives it the opposite state, undoing the icon flip. Example: tapping a
		// favourite row sends type "0"; ret 1 leaves the model false, while ret 0 sets it back to
		// true and refresh reselects the icon.
		int ret = DHCUtil.getInt(rets.get("ret"));
		ParentMissionFav missionFav= missions.get(pos);
		if (ret > 0) {
			//取消收藏成功
			if (type.equals("0")) {
				missionFav.setFavorites_type(false);
				favorites_type = "1";//取消后变收藏。
			}else {//收藏成功
				missionFav.setFavorites_type(true);
				favorites_type = "0";
			}
		}else {
			if (type.equals("0")) {
				missionFav.setFavorites_type(true);
				favorites_type = "1";//取消后变收藏。
			}else {
				missionFav.setFavorites_type(false);
				favorites_type = "0";//收藏后变取消。
			}
		}
		refresh();
	}
}
