/*
 * Holds audio albums and renders each as a row with name, description and a picture loaded through
 * the inherited imageLoader. Rows reuse inflated views through a ViewHolder tag; addData appends,
 * clearData empties and refresh redraws.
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
import com.yc.children365.common.model.AudioAlbum;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioAlbumListAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private List<AudioAlbum> audioAlbumList = new ArrayList<>();

	public AudioAlbumListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return audioAlbumList.size();
	}

	@Override
	public AudioAlbum getItem(int position) {
		// Out-of-range positions give null, which callers must handle.
		return position < audioAlbumList.size() && position >= 0 ? audioAlbumList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Only a fresh inflate builds a holder; recycled views carry theirs in the tag, which is
		// read back just below.
		if (convertView == null) {
			view = inflater.inflate(R.layout.audio_album_item, parent, false);
			holder = new ViewHolder();
			holder.tv_album_name = (TextView) view.findViewById(R.id.tv_album_name);
			holder.tv_album_desc = (TextView) view.findViewById(R.id.tv_album_desc);
			holder.iv_album_img = (ImageView) view.findViewById(R.id.iv_album_img);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		holder = (ViewHolder) view.getTag();
		AudioAlbum article = audioAlbumList.get(position);
		holder.tv_album_name.setText(article.getAlbum_name());
		holder.tv_album_desc.setText(article.getAlbum_desc());
		// The picture path becomes a full URL through DHCUtil.getImageUrl with argument 4, then it
		// is displayed with the shared MainApplication.displayTopicOptions.
		String imageUrl = DHCUtil.getImageUrl(article.getAlbum_picture(), 4);
		imageLoader.displayImage(imageUrl, holder.iv_album_img, MainApplication.displayTopicOptions);
		return view;
	}

	@Override
	public void clearData() {
		audioAlbumList.clear();
	}

	@Override
	public void addData(List list) {
		// Appends without removing duplicates; to replace the contents, call clearData first and
		// then refresh to redraw.
		audioAlbumList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return audioAlbumList.size();
	}

	private static class ViewHolder {
		private TextView tv_album_name;
		private TextView tv_album_desc;
		private ImageView iv_album_img;
	}
}
