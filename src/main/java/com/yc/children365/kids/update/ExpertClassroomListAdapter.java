/*
 * Binds ClassroomBean items to rows that show the classroom's name and a picture loaded from the
 * photo server. The data list is filled through clearData and addData and only redrawn when
 * refresh calls notifyDataSetChanged. Recycled rows reuse their views through a ViewHolder.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ClassroomBean;

import java.util.ArrayList;
import java.util.List;

public class ExpertClassroomListAdapter extends BaseListAdapter {	
	private List<ClassroomBean> mData = new ArrayList<ClassroomBean>();

	public ExpertClassroomListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {		
		return mData.size();
	}

	@Override
	public ClassroomBean getItem(int position) {		
		// Returns null for positions outside the list instead of throwing.
		return position < mData.size() && position >= 0 ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.expertclass_item, parent, false);
			ViewHolder holder = new ViewHolder();			
			holder.txtTitle = (TextView) view
					.findViewById(R.id.kids_mission_message);
			holder.imgPic = (ImageView) view.findViewById(R.id.img_expert_class);
			view.setTag(holder);
		} else
			view = convertView;

		final ViewHolder curHolder = (ViewHolder) view.getTag();
		final ClassroomBean bean = mData.get(position);		
		curHolder.txtTitle.setText(bean.getClassroom_name());
		// The image URL is the photo base URL, a slash, and the bean's picture path.
		String url = HttpServerURL.basePhotoURL + "/" + bean.getClassroom_pic();
		imageLoader.displayImage(url, curHolder.imgPic, MainApplication.displayExpertClassOptions);
		
		return view;
	}

	@Override
	public void clearData() {
		mData.clear();		
	}

	@Override
	public void addData(List list) {
		mData.addAll(list);		
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();		
	}

	@Override
	public int getDataSize() {		
		return mData.size();
	}

	private static class ViewHolder {
		public TextView txtTitle;
		private ImageView imgPic;
	}

}
