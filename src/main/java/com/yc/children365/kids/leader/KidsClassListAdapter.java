/*
 * Adapter for lists of KidsClassBean that works in one of two modes chosen at construction. With
 * isClass true each row shows only the class name; with false it shows a round teacher avatar and
 * the teacher name followed by the class in brackets. Data arrives through addData and stays until
 * clearData.
 */
package com.yc.children365.kids.leader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidsClassBean;

import java.util.ArrayList;
import java.util.List;

public class KidsClassListAdapter extends BaseListAdapter {
	
	private List<KidsClassBean> mList ;
	/**
	 * Fixed at construction; picks which row layout getView fills.
	 */
	private boolean mIsClass ;
	public KidsClassListAdapter(Activity context, boolean isClass) {
		super(context);
		mIsClass = isClass ;
		mList = new ArrayList<KidsClassBean>() ;
	}

	@Override
	public int getCount() {
		return mList.size() ;
	}
	
	public List<KidsClassBean> getKidsClassBeanList(){
		return mList ;
	}

	@Override
	public KidsClassBean getItem(int position) {
		// Positions outside the list give null rather than throwing.
		return (position < mList.size() && position>= 0)? mList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, and callers pass it back to getItem as an index.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder curHolder = null ;
		View curView = convertView ;
		if(convertView == null){
			curView = mInflater.inflate(
					R.layout.kid_class_list_item, parent, false) ;
			
			ViewHolder holder = new ViewHolder() ;
			holder.name = (TextView)curView.findViewById(R.id.txt_kid_class_item_name) ;
			holder.iv_teacher_avator =  (ImageView)curView.findViewById(R.id.iv_teacher_avator) ;
			curView.setTag(holder) ;
		}
		
		curHolder = (ViewHolder)curView.getTag() ;
		KidsClassBean bean = mList.get(position) ;
		// Visibility is set in both branches because a recycled row may come from either state.
		if(mIsClass){
			curHolder.iv_teacher_avator.setVisibility(View.GONE) ;
			curHolder.name.setText(bean.getKid_classname()) ;
		}else{
			curHolder.iv_teacher_avator.setVisibility(View.VISIBLE) ;
			// Every row shows the same drawable, turned into a round bitmap by
			// MainApplication.getCircleBitmap.
			curHolder.iv_teacher_avator.setImageBitmap(MainApplication.getCircleBitmap(R.drawable.kid_mail_techer)) ;
			// For teacher name T and class C the row reads "T（C）" with full-width brackets.
			curHolder.name.setText(bean.getKid_teachername() + "（" + bean.getKid_classname() + "）") ;
		}
				
		
		return curView;
	}

	@Override
	public void clearData() {
		mList.clear() ;
	}
	
	@Override
	public void addData(List list) {
		mList.addAll(list) ;
	}
	
	@Override
	public void refresh() {
		notifyDataSetChanged() ;
	}
	
	@Override
	public int getDataSize() {
		return mList.size();
	}

	private class ViewHolder{
		
		public TextView name ;
		private ImageView iv_teacher_avator ;
	}

}
