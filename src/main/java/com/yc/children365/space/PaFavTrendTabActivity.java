/*
 * Three-tab container that hosts JoinForumActivity, FavoritesActivity and AllTrendsActivity as
 * embedded activities under a LocalActivityManager. Three header buttons pick the tab. The index
 * in current (0, 1 or 2) comes first from the "current" intent extra. setStatus uses it to switch
 * tabs, mark the selected button and move the thumb indicator, and setThumbLP uses it to anchor
 * the thumb at the start.
 */
package com.yc.children365.space;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.DHCUtil;

public class PaFavTrendTabActivity extends BaseActivity {
	private TabHost mTabHost;
	private Button PaBtn;
	private Button FavBtn;
	private Button TrendBtn;
	private ImageButton mButBack;
	private int current = 0;
	private int mTranslateOffset;
	private View mViewThumb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.pa_fav_trends_interaction_activity);
		current = getIntent().getIntExtra("current", 0);
		init(savedInstanceState);
	}
	
	private void init(Bundle savedInstanceState) {
		mTabHost = (TabHost) super.findViewById(R.id.tabhost_pa_fav_trends_interaction_activity);
		// Intent-based tab content needs a LocalActivityManager. dispatchCreate must run on it
		// before setup(lam) is called.
		LocalActivityManager lam = new LocalActivityManager(this, false);
		mLocalActivityManager = lam;
		lam.dispatchCreate(savedInstanceState);
		mTabHost.setup(lam);

		// 取消tabhost边距
		MainApplication.cancelTabHostDefault(mTabHost);

		// The order of addTab sets the tab indices: tag1 is 0, tag2 is 1 and tag3 is 2, matching
		// the values of current.
		TabHost.TabSpec spec = mTabHost.newTabSpec("tag1");
		// 指定tab1内容页对应的Activity
		Intent intent1 = new Intent(this, JoinForumActivity.class);
		spec.setContent(intent1);
		// 指定选项卡的显示文字
		spec.setIndicator("tab_1");
		mTabHost.addTab(spec);

		// 指定tab的标识
		spec = mTabHost.newTabSpec("tag2");
		// 指定tab2内容页对应的Activity
		Intent intent2 = new Intent(this, FavoritesActivity.class);
		spec.setContent(intent2);
		spec.setIndicator("tab_2");
		mTabHost.addTab(spec);


		// 指定tab3标识
		spec = mTabHost.newTabSpec("tag3");
		// 指定tab3内容页对应的Activity
		Intent intent3 = new Intent(this, AllTrendsActivity.class);
		spec.setContent(intent3);
		spec.setIndicator("tab_3");
		mTabHost.addTab(spec);
		
		mButBack     				 			   = (ImageButton) super.findViewById(R.id.top_goback);
		PaBtn 								       = (Button) super.findViewById(R.id.top_title_left);
		FavBtn 								   	   = (Button) super.findViewById(R.id.top_title_center);
		TrendBtn 					   	 		   = (Button) super.findViewById(R.id.top_title_right);
		mViewThumb                                 = super.findViewById(R.id.but_thumb);
		
		// The method-name strings match the public actionBack, actionLeftBtn, actionCenterBtn and
		// actionRightBtn below.
		super.addActionOutHeader(this,"actionBack",mButBack,"",R.drawable.btn_top_goback_selector);
		super.addActionOutHeader1(this,"actionLeftBtn",PaBtn,"　Pa　");
		super.addActionOutHeader1(this,"actionCenterBtn",FavBtn ,"　收藏　");
		super.addActionOutHeader1(this,"actionRightBtn",TrendBtn,"　参与　");
		MainApplication.setTabHostDefault(mTabHost);

		// setStatus reads mTranslateOffset before setThumbLP assigns it here, so at start it still
		// holds its default 0.
		setStatus();
		setThumbLP();
	}
	
	private void setThumbLP(){
    	// The thumb is pinned to both edges of an anchor, so it takes that view's width. Index 0
    	// uses R.id.top_left rather than PaBtn, 1 uses FavBtn and 2 uses TrendBtn. Any other index
    	// leaves anchor 0 and mTranslateOffset unchanged.
    	int anchor = 0;
		if( current == 0 ) { 
			anchor = R.id.top_left;
			mTranslateOffset = 0;
		} else if (  current == 1 ) {
			anchor = FavBtn.getId();
			mTranslateOffset = 1;
		} else if ( current == 2 ) {
			anchor = TrendBtn.getId();
			mTranslateOffset = 2;
		}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
        lp.addRule(RelativeLayout.ALIGN_LEFT, anchor);
        mViewThumb.setLayoutParams(lp);
    }
	
	public void setStatus(){
		// Must run before setCurrentTab, because it reads the old tab as the start of the move.
		// Going from tab 0 to tab 2 passes 0 and 2.
		DHCUtil.translate(mViewThumb, mTabHost.getCurrentTab(), current, mTranslateOffset);
		mTabHost.setCurrentTab(current);
		switch (current) {
		case 0:
			FavBtn.setSelected(false);
			TrendBtn.setSelected(false);
			PaBtn.setSelected(true);
			break;
		case 1:
			FavBtn.setSelected(true);
			TrendBtn.setSelected(false);
			PaBtn.setSelected(false);
			break;
		case 2:
			FavBtn.setSelected(false);
			TrendBtn.setSelected(true);
			PaBtn.setSelected(false);
			break;
		default:
			break;
		}
		mTabHost.setCurrentTab(current);
	}
	
	public void actionLeftBtn(){
		// Tapping the tab already shown does nothing. Otherwise setStatus moves the thumb from the
		// old tab to the new one.
		if (mTabHost.getCurrentTab() != 0){
			current = 0;
			this.setStatus();
		}
	}
	
	public void actionCenterBtn(){
		if (mTabHost.getCurrentTab() != 1){
			current = 1;
			this.setStatus();
		}
	}
	
	public void actionRightBtn(){
		if (mTabHost.getCurrentTab() != 2){
			current = 2;
			this.setStatus();
		}
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

}
