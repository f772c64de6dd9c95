/*
 * List adapter that shows one row per AudioBean: the song name, plus a marker that is visible only
 * on the row whose index equals selectItem. Callers load data through clearData and addData, and
 * rows redraw only after refresh calls notifyDataSetChanged.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.AudioBean;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseListAdapter {
	private List<AudioBean> AudioBeanList = new ArrayList<AudioBean>();
	/**
	 * -1 matches no row, so no marker shows until setSelectItem is called; setting it does not
	 * redraw the list by itself.
	 */
	private int selectItem = -1;
	public MusicListAdapter(Activity context) {
		super(context);
		
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	/**
	 * 获取音频信息列表
	 */
	public List<AudioBean> getAudioBeanList() {
		// Returns the adapter's own list, so changes callers make to it show up after refresh.
		return AudioBeanList;
	}
	
	@Override
	public int getCount() {
		return AudioBeanList.size();
	}

	@Override
	public AudioBean getItem(int position) {
		// Out-of-range positions, including -1, give null instead of throwing.
		if(position >= AudioBeanList.size() || position < 0){
			return null;
		}
		return AudioBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View curView = convertView;
		// A view and its ViewHolder are inflated only when there is no view to recycle; otherwise
		// the tag set here is reused.
		if (curView == null) {
			curView = mInflater.inflate(R.layout.music_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.media_name = (TextView) curView.findViewById(R.id.media_name);
			holder.view_selected = curView.findViewById(R.id.view_selected);
			curView.setTag(holder);
		}
		ViewHolder curHolder = (ViewHolder) curView.getTag();
		AudioBean audioBean = AudioBeanList.get(position);
		curHolder.media_name.setText(audioBean.getMusic_name());
		if (position == selectItem) {
			curHolder.view_selected.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the marker keeps its space and row text stays
			// aligned.
			curHolder.view_selected.setVisibility(View.INVISIBLE);
		}
		return curView;
	}

	@Override
	public void clearData() {
		AudioBeanList.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// The raw list is assumed to hold AudioBean objects, since getView reads each element as
		// one.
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
	
	private static class ViewHolder {
		public TextView media_name;
		private View view_selected;
	}

}
