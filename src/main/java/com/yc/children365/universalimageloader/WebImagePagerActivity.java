/*
 * Pages through a list of web pictures passed in the intent, showing a page counter, each
 * picture's like count and state, and its description. onCreate reads the list and start position,
 * clamps it, and sets up the XPagerView with WebImagePagerAdapter. The page listener then keeps
 * pagerPosition and the header views in step with the shown picture. Buttons page back and forth,
 * download the current picture, like it through AddGoodTask, or fetch the names of those who liked
 * it, which arrive in onGetGoodNameListFinished and are shown as a popup. pagerPosition and
 * imglist are shared by the listener, the click handler and the like task.
 */
package com.yc.children365.universalimageloader;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.GoodNameBean;
import com.yc.children365.common.model.ThumbPicture;
import com.yc.children365.common.module.XPagerView;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络图片浏览器
 * 
 */
public class WebImagePagerActivity extends BaseActivity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";

	private TextView mTxtGoodCount;
	private ImageView mImgGood;
	private ImageButton mButPrevious;
	private ImageButton mButNext;
	private ImageButton mButDownload;
	private TextView mTxtPage;
	private TextView mButBack;
	/**
	 * Picture count fixed when the list is read in onCreate; used for the page label and to
	 * disable both arrows for a single picture.
	 */
	private int PIC_COUNT=0;

	private View header_show_img_activity;
	private LinearLayout layout_desc;// 头部图片描述位置
	private TextView tv_desc;

	private TextView mTxtDescPlaceHolder;
	private XPagerView pager;
	private View mContainerDesc;

	private List<ThumbPicture> imglist;

	/**
	 * Index of the shown picture, written by onPageSelected and read by clicks, download, the like
	 * task and the name-list callback.
	 */
	private int pagerPosition=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, as Android requires them before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		initView();

		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		imglist = (List<ThumbPicture>) bundle.getSerializable("com.yc.children365.universalimageloader.IMAGES");

		pagerPosition = bundle.getInt("com.yc.children365.universalimageloader.IMAGE_POSITION", 0);
		PIC_COUNT=imglist.size();

		// The start position is clamped into the list: with 5 pictures, 7 becomes 4 and -2 becomes
		// 0; a saved position after recreation then takes precedence.
		if (pagerPosition >= PIC_COUNT) {
			pagerPosition = PIC_COUNT - 1;
		}
		if (pagerPosition < 0) {
			pagerPosition = 0;
		}
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		pager.setAdapter(new WebImagePagerAdapter(this, imglist, header_show_img_activity, layout_desc));
		pager.setCurrentItem(pagerPosition);
		mTxtPage.setText((pagerPosition + 1) + "/" + PIC_COUNT);

		pager.setOnPageChangeListener(MyOnPageChangeListener);

		// The listener is attached after setCurrentItem, so it is called by hand once to fill the
		// arrows, like state, description and label for the start page.
		MyOnPageChangeListener.onPageSelected(pagerPosition);

	}

	public void initView() {
		header_show_img_activity = findViewById(R.id.header_show_img_activity);

		mTxtPage = (TextView) findViewById(R.id.top_title);
		mButBack = (TextView) super.findViewById(R.id.txt_ac_image_pager_back);
		mButBack.setOnClickListener(this);

		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setVisibility(View.VISIBLE);
		layout_desc = (LinearLayout) findViewById(R.id.layout_desc);
		layout_desc.setVisibility(View.VISIBLE);

		pager = (XPagerView) findViewById(R.id.pager);
		mContainerDesc = findViewById(R.id.container_ac_image_pager_desc);

		mTxtDescPlaceHolder = (TextView) findViewById(R.id.txt_place_holder);
		mTxtGoodCount = (TextView) findViewById(R.id.txt_ac_image_pager_good_count);
		mImgGood = (ImageView) findViewById(R.id.img_ac_image_pager_good);

		mButPrevious = (ImageButton) findViewById(R.id.but_ac_image_pager_previous);
		mButNext = (ImageButton) findViewById(R.id.but_ac_image_pager_next);
		mButDownload = (ImageButton) findViewById(R.id.but_ac_image_pager_download);

		mImgGood.setOnClickListener(this);
		mTxtGoodCount.setOnClickListener(this);
		mButPrevious.setOnClickListener(this);
		mButNext.setOnClickListener(this);
		mButDownload.setOnClickListener(this);
	}

	@Override
	public void actionBack(){
		super.actionBack();
	}
	
	public void download() {
		if (pagerPosition <= imglist.size() && pagerPosition >= 0) {
			// Builds the download URL for the shown picture's attachment and hands it, with the
			// inherited imageLoader, to DHCUtil.
			String url = DHCUtil.getImageUrl(imglist.get(pagerPosition).getAttachment(), 3);
			DHCUtil.downloadAndSavePic(url, imageLoader);
		}

	}

	/**
	 * viewPager翻页监听
	 */
	private ViewPager.OnPageChangeListener MyOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			pagerPosition = arg0;// 翻到哪一页,该值就是arg0
			ThumbPicture thumb = imglist.get(pagerPosition);

			// Arrow rules: one picture disables both; the first page disables only previous; the
			// last disables only next; any other page enables both.
			if(PIC_COUNT==1){
				mButPrevious.setEnabled(false);
				mButNext.setEnabled(false);
			}else{
				if(pagerPosition==0){
					mButPrevious.setEnabled(false);
					mButNext.setEnabled(true);
				}else{
					if(pagerPosition==imglist.size()-1){
						mButNext.setEnabled(false);
						mButPrevious.setEnabled(true);
					}else{
						mButPrevious.setEnabled(true);
						mButNext.setEnabled(true);
					}
				}
			}

			// 赞
			mTxtGoodCount.setText(thumb.getGood_count() + "");// 赞数量
			mImgGood.setSelected(thumb.isIs_good());// 赞星状态
			mTxtGoodCount.setSelected(thumb.isIs_good());

			// 图片描述
			String desc = thumb.getPicture_content();

			// An empty or null description hides the whole description area instead of showing
			// blank text.
			if (TextUtils.isEmpty(desc)) {
				mContainerDesc.setVisibility(View.GONE);
			} else {
				mContainerDesc.setVisibility(View.VISIBLE);
				tv_desc.setText(desc);
				mTxtDescPlaceHolder.setText(desc);
			}

			mTxtPage.setText((pagerPosition + 1) + "/" + PIC_COUNT);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the pager's current item, which onCreate reads back in place of the intent
		// position.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	protected void onGetGoodNameListFinished(String tid,List<GoodNameBean> list) {
		// Results are dropped when the screen is closing, the list is null, or the user has paged
		// to a picture other than the one whose tid was requested.
		if (isFinishing() || list == null || !tid.equals(imglist.get(pagerPosition).getTid())) {
			return;
		}
		// The popup is two thirds of the screen wide and as tall as its text; beyond 50 names its
		// height is set to the same value as the width, making it square.
		PopupWindow pop = new PopupWindow(MainApplication.widthPixels * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(this).inflate(R.layout.kids_pop_amazing_good_list, null);
		TextView txt = (TextView) view.findViewById(R.id.txt_pop_amazing_good);

		StringBuffer sb = new StringBuffer();
		if(list.size()>50){
			pop.setHeight(MainApplication.widthPixels * 2 / 3);
		}
		// Names are joined with 、 and the trailing separator is then removed, e.g. A、B、C.
		for (GoodNameBean bean : list) {
			sb.append(bean.getTa_name()).append("、");
		}
		// 去掉末尾的分隔符
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		txt.setText(sb);
		pop.setContentView(view);
		pop.showAtLocation(mTxtPage, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ac_image_pager_back:
			actionBack();
			break;
		case R.id.img_ac_image_pager_good:
			// A selected like icon means the picture is already liked, so no second request is
			// sent.
			if (mImgGood.isSelected()) {
				MainApplication.ShowCustomToast("您已经点过赞了");
			} else {
				new AddGoodTask().execute();
			}
			break;
		case R.id.txt_ac_image_pager_good_count:
			// With no likes there is nothing to list; otherwise the names for the current
			// picture's tid are fetched and later shown by onGetGoodNameListFinished.
			if (imglist.get(pagerPosition).getGood_count() == 0) {
				MainApplication.ShowCustomToast("还没有人点赞哦");
			} else {
				new GetGoodNameListTask(imglist.get(pagerPosition).getTid(), "3").execute();
			}
			break;
		case R.id.but_ac_image_pager_previous:
			// The arrows only move the pager; pagerPosition itself is updated by onPageSelected.
			if(pagerPosition>0){
				pager.setCurrentItem(pagerPosition - 1);
			}
			break;
		case R.id.but_ac_image_pager_next:
			if(pagerPosition<imglist.size()-1){
				pager.setCurrentItem(pagerPosition + 1);
			}
			break;
		case R.id.but_ac_image_pager_download:
			download();
			break;

		}
	}

	/**
	 * Likes the picture shown at the moment of the tap: the icon is marked at once, before the
	 * request, and the result is applied to that captured picture even if the user has paged away
	 * meanwhile.
	 */
	private class AddGoodTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private ThumbPicture thumb;
		@Override
		protected void onPreExecute() {
			thumb = imglist.get(pagerPosition);
			mImgGood.setSelected(true);
			mTxtGoodCount.setSelected(true);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			Map<String, Object> result = new HashMap<String, Object>();

			params.put("id_type", 6);
			// Uses the picture that was shown when the tap happened.
			params.put("tid", thumb.getTid());
			try {
				result = MainApplication.mApi.addGoodCount(params);
			} catch (Exception e) {
				// Any failure of the call becomes ret -1, so onPostExecute takes the failure path.
				result.put("ret", -1);
				result.put("msg", "调用接口出错");
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			int ret = DHCUtil.getInt(result.get("ret"));
			// Identity check telling whether the liked picture is still the one on screen; views
			// are only touched when it is.
			boolean current = thumb == imglist.get(pagerPosition);
			if (ret != 1) {
				MainApplication.ShowCustomToast("点赞失败");
				if (current) {
					mImgGood.setSelected(false);
					mTxtGoodCount.setSelected(false);
				}
			} else {
				MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;

				// Count and flag are stored on the picture object itself, so paging back to it
				// shows the new values through onPageSelected.
				int count = thumb.getGood_count();
				thumb.setGood_count(count + 1);
				thumb.setIs_good(true);

				if (current) {
					mTxtGoodCount.setText(thumb.getGood_count() + "");
				}
			}
		}
	}
}
