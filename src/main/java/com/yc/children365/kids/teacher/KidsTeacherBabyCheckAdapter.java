/*
 * Backs the attendance grid with one class's babies for one day, where state 0 means not set, 1
 * means arrived and 2 means absent. Toggling and bulk setting change the states in place and call
 * notifyDataSetChanged, which also reports arrived and absent counts to the registered listener.
 * getAllInfo turns the list into the JSON array the activity submits.
 */
package com.yc.children365.kids.teacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.BabyCheckInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KidsTeacherBabyCheckAdapter extends BaseListAdapter{

	/**
	 * Holds the BabyCheckInfo objects the activity's fetch returned, so state changes here change
	 * those objects.
	 */
	private List<BabyCheckInfo> mData = new ArrayList<BabyCheckInfo>();
	private OnNotifyDataSetChangedListener mListener;

	public KidsTeacherBabyCheckAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BabyCheckInfo getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position < mData.size() && position >= 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(convertView == null){
			view = mInflater.inflate(R.layout.kids_teacher_baby_check_item, null);
			ViewHolder holder = new ViewHolder();
			holder.imgStatus = (ImageView)view.findViewById(R.id.img_kids_teacher_baby_check_item_status);
			holder.txtName = (TextView)view.findViewById(R.id.txt_kids_teacher_baby_check_item_name);
			holder.viewLine = view.findViewById(R.id.line_kids_teacher_baby_check_item);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		//如果是固定行数最后一列就不绘制竖线
		if(position%3 == 2){
			holder.viewLine.setVisibility(View.INVISIBLE);
		}else{
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		//获取数据
		BabyCheckInfo babyCheckInfo = mData.get(position);
		if(babyCheckInfo.getBabyState() == 1){
			holder.imgStatus.setImageResource(R.drawable.img_baby_check_yes_1);
		}else if(babyCheckInfo.getBabyState() == 0 || babyCheckInfo.getBabyState() == 2){
			//初始状态或者未到
			holder.imgStatus.setImageResource(R.drawable.img_baby_check_no_1);
		}
		holder.txtName.setText(babyCheckInfo.getBabyName());
		return view;
	}

	@Override
	public void clearData(){
		mData.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List data) {
		mData.addAll(data);
	}

	@Override
	public void refresh() {
		//直接刷新UI
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

	/**
	 * 设置选定
	 * @param select true代表全部签到，false代表全部未到
	 */
	public void setSelectAll(boolean select) {
		for (BabyCheckInfo babyCheckInfo : mData) {
			// Marks everyone arrived (1) or absent (2); untouched 0 states are overwritten too.
			babyCheckInfo.setBabyState(select?1:2);
		}
		notifyDataSetChanged();
	}
	/**
	 * 求反
	 */
	public void invertSelected(int position) {
		if(position < mData.size()){//防止越界
			int state = mData.get(position).getBabyState();
			//状态为0（初始状态）或者未到状态的时候，求反变成到
			if(state == 0 || state == 2){
				state = 1 ;
			}else{
				state = 2;
			}
			mData.get(position).setBabyState(state);
			//刷新UI
			notifyDataSetChanged();
		}
	}

	/**
	 * 当前考勤信息发送类型，0：初始化，1：更新
	 */
	public int getSendType(){
		boolean isUpdate = false;
		for(BabyCheckInfo babyCheckInfo : mData){
			// Returns 1 as soon as any baby has a non-zero state, the same rule the activity's
			// load handler uses.
			if(babyCheckInfo.getBabyState() != 0){
				isUpdate  = true;
				break;
			}
		}
		return isUpdate ? 1:0;
	}

	/**
	 * 提交考勤数据,提交所有宝宝的状态
	 * ，1表示签到，2表示未到，未编辑的（0）按未到提交
	 */
	public JSONArray getAllInfo(){
		JSONArray baby_list = null;
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		try {
			for (BabyCheckInfo baby : mData) {
				//未编辑的（初始化的baby的考勤状态是0）状态为未到2
				if(baby.getBabyState() == 0 ){
					// Changes the stored baby itself; the counts stay the same because 0 and 2
					// both count as not arrived.
					baby.setBabyState(2);
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("babyid", baby.getBabyId());
				// The state is sent as a string, for example "2".
				jsonObject.put("baby_state", ""+baby.getBabyState());
				sb.append(jsonObject.toString()).append(",");
			}
			// This removes the trailing comma. With no babies there is none and "[]" is kept.
			if (!mData.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("]");
			baby_list = new JSONArray(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return baby_list;
		}
		return baby_list;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(mListener != null){
			// States 0 and 2 count as not arrived, and arrived is the size minus that. Example:
			// states 1, 0, 2 report 1 arrived and 2 not arrived.
			int notSelected = 0;
			for (BabyCheckInfo babyCheckInfo : mData) {
				if(babyCheckInfo.getBabyState() == 2 || babyCheckInfo.getBabyState() == 0){
					notSelected ++;
				}
			}
			mListener.onNotifyDataSetChanged(getDataSize() - notSelected,notSelected);
		}
	}

	/**
	 * 设置监听，通知活动签到人员数量和未到人员数量
	 */
	public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener){
		this.mListener = listener;
	}

	public interface OnNotifyDataSetChangedListener{
		public void onNotifyDataSetChanged(int seleted,int notSelected);
	}

	private class ViewHolder{
		public ImageView imgStatus;//状态图片
		public TextView txtName;//宝宝名字
		private View viewLine;//分割线
	}
}
