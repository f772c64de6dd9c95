/*
 * Binds AudioRecommendSpecial entries to rows that each show the special's name, up to three
 * square album covers and a "more" link. The activity feeds data through clearData and addData,
 * then calls refresh to redraw. getView reuses recycled rows through a ViewHolder and re-binds
 * every image and click listener for the current entry. A cover click opens MediaBookListActivity
 * for that album, and the "more" link opens AudioAlbumListActivity for the whole special.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.AudioAlbum;
import com.yc.children365.common.model.AudioRecommendSpecial;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendAdapter extends BaseListAdapter {
	private List<AudioRecommendSpecial> audioStoryList = new ArrayList<AudioRecommendSpecial>();
	/**
	 * Cover side length: screen width minus 40dp of margins, split three ways; e.g. 1080px at
	 * density 3.0 gives (1080 - 120) / 3 = 320px. It is read once, when the adapter is built.
	 */
	private int mWidth = ((int) (MainApplication.widthPixels - 40.0F * MainApplication.screenDenstity)) / 3;
	/**
	 * A single square LayoutParams instance is given to every cover image.
	 */
	private RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mWidth);

	public AudioRecommendAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {		
		return audioStoryList.size();
	}

	@Override
	public AudioRecommendSpecial getItem(int position) {		
		// Out-of-range positions return null instead of throwing.
		return position < audioStoryList.size() && position >= 0 ? audioStoryList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.audio_item_recommend, parent,false);
			ViewHolder holder = new ViewHolder();
			holder.img = new ImageView[3];
			holder.img[0] = (ImageView) view.findViewById(R.id.img_audio_recommend_item_1);
			holder.img[1] = (ImageView) view.findViewById(R.id.img_audio_recommend_item_2);
			holder.img[2] = (ImageView) view.findViewById(R.id.img_audio_recommend_item_3);
			holder.txtTitlle = (TextView) view.findViewById(R.id.txt_audio_recommend_item_tittle);
			holder.viewMore = view.findViewById(R.id.container_audio_recommend_item_more);
			view.setTag(holder);
		} else
			view = convertView;

		// The holder is always present, because every inflated row gets one as its tag above.
		final ViewHolder holder = (ViewHolder) view.getTag();			
		final AudioRecommendSpecial entity = audioStoryList.get(position);	
		
		holder.txtTitlle.setText(entity.getSpecial_name());
		
		// At most three covers are shown, however many albums the special has.
		int size = entity.getAlbum_list().size();		
		for (int i = 0; i < 3; i++) {
			// Copied to finals so the anonymous click listener can capture them.
			final int pos = i;
			final AudioRecommendSpecial entity1 = entity;
			// Every slot is hidden first so a recycled row does not keep covers from an earlier
			// special; e.g. with size 2, slots 0 and 1 are shown again and slot 2 stays hidden.
			holder.img[i].setVisibility(View.INVISIBLE);
			// The bound (size <= 3 ? size : 3) is min(size, 3).
			if (i < (size <= 3 ? size : 3)) {
				holder.img[i].setVisibility(View.VISIBLE);
				String imgurl = DHCUtil.getImageUrl(((AudioAlbum) entity.getAlbum_list().get(i)).getAlbum_picture(), 4);
				holder.img[i].setLayoutParams(lp);
				DHCUtil.displayImage(holder.img[i], imgurl, mWidth,
						MainApplication.displayAmazingMomentDefault);
				holder.img[i].setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The target screen receives the album's picture, count, description, id
						// and name; its id goes under "type_id".
						intent.putExtra("type", "0");
						intent.putExtra("story_img", ((AudioAlbum) entity1.getAlbum_list().get(pos)).getAlbum_picture());
						intent.putExtra("story_count", ((AudioAlbum) entity1.getAlbum_list().get(pos)).getAlbum_count());
						intent.putExtra("story_desc", ((AudioAlbum) entity1.getAlbum_list().get(pos)).getAlbum_desc());
						intent.putExtra("type_id", ((AudioAlbum) entity1.getAlbum_list().get(pos)).getAlbum_id());
						intent.putExtra("story_name", ((AudioAlbum) entity1.getAlbum_list().get(pos)).getAlbum_name());
						intent.setClass(mContext, MediaBookListActivity.class);		
						mContext.startActivity(intent);	
					}
				});
				
			}
		}
		
		// Set again on each bind so a recycled row opens the special it now shows.
		holder.viewMore.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("special_id", entity.getSpecial_id());
				intent.putExtra("special_name", entity.getSpecial_name());
				intent.setClass(mContext, AudioAlbumListActivity.class);		
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}

	@Override
	public void clearData() {
		audioStoryList.clear();

	}

	@Override
	public void addData(List list) {
		audioStoryList.addAll(list);

	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {		
		return audioStoryList.size();
	}

	private static class ViewHolder {
		public ImageView[] img;
		public TextView txtTitlle;
		public View viewMore;
	}

}
