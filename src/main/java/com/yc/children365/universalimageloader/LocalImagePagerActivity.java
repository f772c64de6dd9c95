/*
 * Pages through local album images passed in as a serialized MyAlbum list, lets the user mark
 * images as selected up to MainApplication.imgCount, and finishes with the chosen paths. onCreate
 * reads the list and start index, clamps the index, attaches a LocalImagePagerAdapter and
 * listeners, then runs the page listener once to draw the caption, the selection mark and the
 * "done (n/max)" button. The selection lives in each MyAlbum's selected flag, 1 or 0; the listener
 * recounts it on every call, and the tap handler checks that count against the limit. Back returns
 * the whole list with its flags; OK either opens SpaceSendBlogPicActivity or broadcasts the
 * selected paths.
 */
package com.yc.children365.universalimageloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.MyAlbum;
import com.yc.children365.common.module.XPagerView;
import com.yc.children365.space.SpaceSendBlogPicActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地照片浏览
 */

public class LocalImagePagerActivity extends BaseActivity {

	private int PIC_COUNT = 0;
	private List<MyAlbum> dataList = new ArrayList<MyAlbum>();
	private int pagerPosition = 0;
	XPagerView pager;
	private TextView page;
	private View header_show_img_activity;	
	
	private TextView mButBack;
	private TextView BtnOk;
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Cached count of selected items, refreshed only inside onPageSelected.
	 */
	private int selectedCount = 0;
	private LocalImagePagerAdapter adapter;
	private ImageView iv_selected;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalbum_image_pager);
		initView();
		
		// The whole list, with each item's selected flag, arrives under the same key that
		// ImagePagerActivity uses for URLs.
		dataList = (List<MyAlbum>) getIntent().getSerializableExtra("com.yc.children365.universalimageloader.IMAGES");
		pagerPosition = getIntent().getIntExtra("com.yc.children365.universalimageloader.IMAGE_POSITION", 0);
		PIC_COUNT = dataList.size();
		// Clamps the start index the same way ImagePagerActivity does: past the end drops to the
		// last item, and an empty list ends at 0.
		if (pagerPosition >= PIC_COUNT) {
			pagerPosition = PIC_COUNT - 1;
		}
		if (pagerPosition < 0) {
			pagerPosition = 0;
		}
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// The header goes to every page, while the description view is null.
		adapter = new LocalImagePagerAdapter(this, dataList,header_show_img_activity,null);
		pager.setAdapter(adapter);
		page.setText((pagerPosition + 1) + "/" + PIC_COUNT);
		pager.setOnPageChangeListener(MyOnPageChangeListener);
		pager.setCurrentItem(pagerPosition);
		// Runs the listener directly so the caption, selection mark and button text are drawn even
		// if setCurrentItem fires no selection.
		MyOnPageChangeListener.onPageSelected(pagerPosition);
		// iv_selected shares the click listener, where it lands in the ImageView branch.
		iv_selected.setOnClickListener(MyClickListener);
		super.finishByReceiver();
		
	}

	public void initView(){		
		iv_selected = (ImageView) findViewById(R.id.iv_selected);
		header_show_img_activity = findViewById(R.id.header_show_img_activity);				
		page = (TextView) findViewById(R.id.top_title);		
		mButBack = (TextView) super.findViewById(R.id.txt_back);
		BtnOk = (TextView) super.findViewById(R.id.top_menu_button);
		mButBack.setOnClickListener(MyClickListener);
		BtnOk.setOnClickListener(MyClickListener);
		pager = (XPagerView) findViewById(R.id.pager);
	};
	
	
	private View.OnClickListener MyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Dispatches on identity; the back and OK controls are TextViews, so only an ImageView
			// such as iv_selected reaches the last branch.
			if(arg0==mButBack){
				actionBack();
			}else if(arg0==BtnOk){
				actionOk();
			}else if(arg0 instanceof ImageView){		
				// Toggles the item on the current page; pagerPosition follows the pager through
				// onPageSelected.
				MyAlbum item = dataList.get(pagerPosition);
				if(item.getSelected()==1){
					item.setSelected(0);
				}else{
					// Deselecting is always allowed, but selecting stops at the limit: with
					// imgCount 9 and 9 already selected, a toast appears and nothing changes.
					if(selectedCount==MainApplication.imgCount){
						Toast.makeText(LocalImagePagerActivity.this, "只能选择"+ MainApplication.imgCount +"张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.setSelected(1);
				}
				// Re-running the listener recounts the selection and redraws the mark and the
				// button.
				MyOnPageChangeListener.onPageSelected(pagerPosition);
			}
		}
	};
	
	@Override
	public void actionBack() {	
		// The full list, flags included, is returned as result data under the same key, with
		// RESULT_CANCELED.
		Intent intent = new Intent(LocalImagePagerActivity.this,MyAlbumActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.yc.children365.universalimageloader.IMAGES",(Serializable) dataList);
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED, intent);
		super.actionBack();
	}
	
	public void actionOk(){
		// When firstShow is set, the selected paths go straight to SpaceSendBlogPicActivity;
		// otherwise they go out in a BC_IMG broadcast. BC_FINISH_ACTIVITY is broadcast on both
		// paths, and the method ends with super.actionBack either way.
		if(MainApplication.firstShow){//微博
			Intent it = new Intent(this,SpaceSendBlogPicActivity.class);	
			it.putExtra("imagePath",list2Arr());				
			sendBroadcast(new Intent("BC_FINISH_ACTIVITY"));
			this.startActivity(it);	
		}else{
			Intent it = new Intent("BC_IMG");      //从相册主界面得到已经选择的照片
			it.putExtra("imagePath", list2Arr());
	        sendBroadcast(it);
			sendBroadcast(new Intent("BC_FINISH_ACTIVITY")); 
		}
		super.actionBack();
	}
	
	/**
	 * Collects the paths of the selected items in list order; with nothing selected it returns an
	 * empty array.
	 */
	public String[] list2Arr(){
		List<MyAlbum> list = getSelectedList();
		String []  imagePath = new String [list.size()];
		for(int i=0;i<(list.size());i++){
			imagePath[i]=list.get(i).getPath();
		}
		return imagePath;
	}
	
	
	/**
	 * Builds a new list on every call by scanning every item's flag.
	 */
	public List<MyAlbum> getSelectedList(){
		List<MyAlbum> sleList = new ArrayList<MyAlbum>();
		for(MyAlbum item:dataList){
			if(item.getSelected()==1){
				sleList.add(item);
			}
		}
		return sleList;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the current index is kept; onCreate reads it back under STATE_POSITION.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private ViewPager.OnPageChangeListener MyOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			pagerPosition = arg0;
			// Clamps only from above, against PIC_COUNT.
			if (pagerPosition >= PIC_COUNT) {
				pagerPosition = PIC_COUNT - 1;
			}
			page.setText((pagerPosition + 1) + "/" + PIC_COUNT);
			
			// Recounts from the flags, so the tap handler's limit check sees the latest total.
			selectedCount = getSelectedList().size();
			MyAlbum item = dataList.get(pagerPosition);
			if(item.getSelected()==1){
				iv_selected.setSelected(true);
			}else{
				iv_selected.setSelected(false);
			}
			
			// Three items selected out of a limit of 9 reads "完成(3/9)".
			BtnOk.setText("完成("+ selectedCount + "/" + MainApplication.imgCount + ")");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key runs actionBack, so the result is set the same way as with the
		// on-screen back button; the event still goes on to super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			actionBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
