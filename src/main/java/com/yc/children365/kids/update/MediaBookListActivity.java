/*
 * Lists the audio tracks of one story or category, or the history record list when the intent's
 * "type" is "2". For story lists, a header is added with a photo, sized from the background image,
 * and the description. The base list activity is given getParam, getFromApi and getAdapter;
 * getParam sends "type" and "type_id" to the music list API. Tapping a row opens AudioPlayActivity
 * with the whole track list and the tapped index. A notice is shown when the device is not on
 * WiFi.
 */
package com.yc.children365.kids.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaBookListActivity extends BaseListTaskActivity{

	private MediaBookListAdapter mediaBookListAdapter;
	private String type;
	private String type_id;
	private String story_name;
	private String story_img = "";
	private String story_desc ="";
	private LayoutInflater inflater;
	private boolean mIsFromClassify;

	/**
	 * The window features are requested before setContentView, as Android requires. The list,
	 * header and adapter are built before the base class's onCreate runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.media_activity);
		inflater = LayoutInflater.from(this);
		type = getIntent().getStringExtra("type");
		type_id = getIntent().getStringExtra("type_id");
		mIsFromClassify = getIntent().getBooleanExtra("is_from_classify", false);

		// The history view gets a fixed title, and the story extras are not read. Every other type
		// reads the name, image and description for the title and header.
		if(type != null && type.equals("2")){
			initHeader1(getString(R.string.kid_history_record));
		}else{
			story_name = getIntent().getStringExtra("story_name");
			story_img = getIntent().getStringExtra("story_img");
			story_desc = getIntent().getStringExtra("story_desc");
			initHeader1(story_name);
		}
		
		super.addActionBack();
		initialList();

		super.onCreate(savedInstanceState);
		// The WiFi branch does nothing; only a non-WiFi connection shows DHCUtil's dialog.
		if (DHCUtil.isWiFiConnect(getApplicationContext())) {
		} else {
			DHCUtil.showWifiDialog(this);
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		baseList = (MyListView) findViewById(R.id.medialist);
		// The header is added only for a non-null type other than "2", so the history list has no
		// header.
		if(type != null && !type.equals("2")){
			mViewHeader = (RelativeLayout) inflater.inflate(R.layout.mediabooklist_header, null);
			baseList.addHeaderView(mViewHeader);

			imgPhoto = (ImageView) mViewHeader.findViewById(R.id.img_media_book_header_photo);
			txtDesc = (TextView) mViewHeader.findViewById(R.id.txt_media_book_header_desc);

			mImgPhotoBg = (ImageView) mViewHeader.findViewById(R.id.img_media_book_header_photo_bg);
			// Lists opened from a classification hide the photo frame and use slightly larger,
			// padded description text.
			if (mIsFromClassify) {
				mImgPhotoBg.setVisibility(View.INVISIBLE);
				txtDesc.setTextSize(14);
				txtDesc.setPadding(0, (int) (2 * MainApplication.screenDenstity), 0, 0);
			} else {
				txtDesc.setTextSize(13);
			}
			mImgHeaderBg = (ImageView) mViewHeader.findViewById(R.id.img_media_book_header_bg);
			mContainerContent = (LinearLayout) mViewHeader.findViewById(R.id.container_media_book_header_content);
			mContainerPhoto = (RelativeLayout) mViewHeader.findViewById(R.id.container_media_book_header_photo);

			baseList.setHeaderVerticalTouch(true);
			int height = DHCUtil.displayImage(this, mImgHeaderBg, R.drawable.img_media_book_header_bg);
			// The content height is the displayed background height scaled by 173/288; for
			// example, a 576px background gives 346px.
			height = (int) ((float)height/HEIGHT_BG * HEIGHT_PHOTO);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			lp.leftMargin = (int) (MainApplication.screenDenstity * 15);
			lp.rightMargin = (int) (MainApplication.screenDenstity * 15);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mContainerContent.setLayoutParams(lp);

			// The photo container is a square whose side equals the scaled content height.
			mContainerPhoto.setLayoutParams(new LinearLayout.LayoutParams(height, height));


			String imageUrl = DHCUtil.getImageUrl(story_img, 4);

			imageLoader.displayImage(imageUrl, imgPhoto, MainApplication.displayPhotoOptions);

			char[] ccc = story_desc.toCharArray(); 
			Character[] characters = new Character[ccc.length]; 
			// Carriage returns in the description become line breaks before it is shown.
			txtDesc.setText(story_desc.replace('\r', '\n'));
		}
		mediaBookListAdapter = new MediaBookListAdapter(this);
		baseList.setAdapter(mediaBookListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	private final int HEIGHT_BG = 288;
	private final int HEIGHT_PHOTO = 173;

	private ImageView imgPhoto;
	private TextView txtDesc;
	private ImageView mImgPhotoBg;

	private ImageView mImgHeaderBg;
	private LinearLayout mContainerContent;
	private RelativeLayout mContainerPhoto;



	private RelativeLayout mViewHeader;



	/**
	 * Rows open the player only when the adapter holds at least one track. Any exception while
	 * starting the player is swallowed.
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//可以播放
			if(mediaBookListAdapter.getDataSize() >= 1){
				try {
					Intent it = new Intent(MediaBookListActivity.this, AudioPlayActivity.class);
					// The row id is passed rather than the position. The adapter's getItemId
					// returns the data index, so the header row does not shift which track is
					// played.
					it.putExtra("music_url_pos", id);
					it.putExtra("musicBean", (Serializable)mediaBookListAdapter.getAudioBeanList());
					startActivity(it);
				} catch (Exception ex) {
				}
			}

		}
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return mediaBookListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// For the history type, "type_id" is always sent as "0"; other types send the id from the
		// intent.
		if(!type.equals("2")){
			params.put("type_id", type_id);
		}else{
			params.put("type_id", "0");
		}
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// The activity type is recorded globally before the API call.
		MainApplication.currentActivityType = CommConstant.ACTIVITY_KIDS_MEDIA_TYPE;
		return (List) MainApplication.mApi.getMusicList(map);
	}

	/**
	 * Shows a non-cancelable mobile-data warning whose only button just dismisses it.
	 */
	public void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle("温馨提示")
		.setMessage("亲，您当前不是通过wifi连接网络，播放音乐会损失您的手机流量，请注意！")
		.setPositiveButton("好的，知道啦", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
}
