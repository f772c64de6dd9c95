/*
 * Backs a list of sub-missions. addData appends loaded items to the public list, clearData empties
 * it, and refresh tells the list view to redraw. Each row shows the title, the summary and a
 * picture whose size is computed once in the constructor from the screen width, and rows reuse
 * their views through a ViewHolder stored as the view tag.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.SubMission;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class SubMissionListAdapter extends BaseListAdapter {
	public List<SubMission> SubMissionBeanList = new ArrayList<SubMission>();
	LinearLayout.LayoutParams mLp;
	public SubMissionListAdapter(Activity context){
		super(context);
		// ①适应不同屏幕大小--动态设置，不写死
		DHCUtil.checkScreenParams();
		// The picture is the screen width minus 40 dp wide and two thirds of that high. For
		// example, 1080 px at density 3 gives 960 x 640.
		int w1 = (int) (MainApplication.widthPixels - 40*MainApplication.screenDenstity);
		int w2 = w1 * 2 / 3;
		mLp = new LinearLayout.LayoutParams(w1, w2);
	}
	
	@Override
	public int getCount() {
		return SubMissionBeanList.size();
	}

	@Override
	public SubMission getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		if (position < SubMissionBeanList.size() && position >= 0)
			return SubMissionBeanList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder curHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.historysubmissionlist_vertical_item, parent, false);
			curHolder = new ViewHolder();
			curHolder.historysubmission_pic = (ImageView) view.findViewById(R.id.historysubmission_pic);
			curHolder.historysubmission_subject = (TextView) view.findViewById(R.id.historysubmission_subject);
			curHolder.tv_historysubmission_desc = (TextView) view.findViewById(R.id.tv_historysubmission_desc);
			view.setTag(curHolder);
		} else {
			curHolder = (ViewHolder) view.getTag();
		}

		SubMission subMission = SubMissionBeanList.get(position);
		curHolder.historysubmission_subject.setText(subMission.getSub_title());
		curHolder.tv_historysubmission_desc.setText(subMission.getSub_summary());
		String imageUrl = DHCUtil.getImageUrl(subMission.getSub_picture(), 4);
		// All rows share this single LayoutParams object, so every picture gets the same size.
		curHolder.historysubmission_pic.setLayoutParams(mLp);
		imageLoader.displayImage(imageUrl, curHolder.historysubmission_pic, MainApplication.displaySubMissionOptions);

		return view;
	}

	private class ViewHolder {
		public TextView historysubmission_subject; // 游戏标题
		private ImageView historysubmission_pic; // 游戏任务图片
		public TextView tv_historysubmission_desc; // 游戏描述
	}

	@Override
	public void clearData() {
		SubMissionBeanList.clear();
	}

	@Override
	public void addData(List list) {
		// The raw list must hold SubMission objects, because getView casts each element to that
		// type.
		SubMissionBeanList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return SubMissionBeanList.size();
	}

}
