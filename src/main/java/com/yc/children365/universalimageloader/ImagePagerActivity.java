/*
 * Shows full-screen paged images from an array of remote URLs passed in the Intent, with a
 * "current/total" caption and a button that saves the visible image. onCreate finds the views in
 * initView, reads the URLs and start index from the extras, clamps the index, lets saved state
 * override it, then attaches an ImagePagerAdapter and a page listener. The listener keeps
 * pagerPosition in step with the visible page, and download reads that field to choose which URL
 * to save.
 */
package com.yc.children365.universalimageloader;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.module.XPagerView;
import com.yc.children365.utility.DHCUtil;

/**
 * @description　显示图片页 
 */
public class ImagePagerActivity extends BaseActivity {        

	/**
	 * Number of URLs, the upper bound used for the caption and for clamping.
	 */
	private int PIC_COUNT = 0;
	private String[] imageUrls;
	private int pagerPosition = 0;
	private XPagerView pager;
	private TextView page;
	private View header_show_img_activity;
	private ImageButton mButDownload;
	private View mViewBottom;
	private View mButBack;

	/**
	 * Bundle key for the page index kept across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);	
		// Must run first, since it assigns pager, page and the header and bottom views used below.
		initView();
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		imageUrls = bundle.getStringArray("com.yc.children365.universalimageloader.IMAGES");               //从后台传过来的远程图片的地址
		pagerPosition = bundle.getInt("com.yc.children365.universalimageloader.IMAGE_POSITION", 0);
		PIC_COUNT = imageUrls.length;
		// Clamps the start index: with 3 URLs an index of 5 becomes 2. With no URLs it becomes -1,
		// and the next check lifts it back to 0.
		if (pagerPosition >= PIC_COUNT) {
			pagerPosition = PIC_COUNT - 1;
		}
		if (pagerPosition < 0) {
			pagerPosition = 0;
		}
		if (savedInstanceState != null) {
			// A saved index replaces the one from the extras, so recreation returns to the page
			// last shown.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		pager.setAdapter(new ImagePagerAdapter(this, imageUrls,header_show_img_activity,mViewBottom));
		pager.setCurrentItem(pagerPosition);
		// The caption is 1-based, e.g. index 0 of 4 reads "1/4".
		page.setText((pagerPosition + 1) + "/" + PIC_COUNT);
		// Registered after setCurrentItem, so the listener misses that first selection; the direct
		// call that follows draws the caption instead.
		pager.setOnPageChangeListener(MyOnPageChageListener);
		// 手动让第一张图片显示坐标位置
		MyOnPageChageListener.onPageSelected(pagerPosition);
		
	}

	public void initView() {
		header_show_img_activity = findViewById(R.id.header_show_img_activity);
		mViewBottom = findViewById(R.id.layout_desc_1);
		// The bottom bar with the download button starts out visible.
		mViewBottom.setVisibility(View.VISIBLE);
		
		page = (TextView) findViewById(R.id.top_title);
		mButBack = super.findViewById(R.id.txt_ac_image_pager_back);
		mButBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ImagePagerActivity.this.actionBack();				
			}
		});
		mButDownload = (ImageButton) super.findViewById(R.id.but_ac_image_pager_download_1);
		mButDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				download();
			}
		});
		pager = (XPagerView) findViewById(R.id.pager);		
	};

	@Override
	public void actionBack() {
		super.actionBack();
	};

	/***
	 * 保存图片
	 */
	public void download() {		
		// Guards the array access against an index outside the URLs.
		if (pagerPosition >= imageUrls.length || pagerPosition < 0) {
			return;
		}
		String url = imageUrls[pagerPosition];
		DHCUtil.downloadAndSavePic(url, imageLoader);		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the current index is kept; onCreate reads it back under STATE_POSITION.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}
	private ViewPager.OnPageChangeListener MyOnPageChageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			pagerPosition = arg0;
			// Clamps only from above, against PIC_COUNT.
			if (pagerPosition >= PIC_COUNT) {
				pagerPosition = PIC_COUNT - 1;
			}
			page.setText((pagerPosition + 1) + "/" + PIC_COUNT);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
