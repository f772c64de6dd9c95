/*
 * Hosts three intent-backed tabs (the baby check screen KidsTeacherBabyCheckActivity,
 * FavoritesActivity and AllTrendsActivity) under a header of three text buttons. The starting tab
 * comes from the "current" intent extra; each header button sets current and calls setStatus,
 * which moves the thumb view, switches the tab, and toggles the button highlight and the send
 * button. The send button forwards to the check activity stored in
 * MainApplication.mKidsTeacherBabyCheckActivity, and going back clears that static reference.
 */
package com.yc.children365.kids.teacher;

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
import com.yc.children365.space.AllTrendsActivity;
import com.yc.children365.space.FavoritesActivity;
import com.yc.children365.utility.DHCUtil;

/**
 * 切换选项卡的页面
 *
 */
public class KidsTeacherBabyCheckTabActivity extends BaseActivity implements
		View.OnClickListener {

	private TabHost mTabHost;
	private ImageButton mButSend;
	private ImageButton mButBack;
	private View mViewThumb;
	private Button FavBtn;
	private Button PaBtn;
	private Button TrendBtn;
	/**
	 * Passed as the last argument to DHCUtil.translate; setThumbLP sets it equal to current for
	 * tabs 0 to 2.
	 */
	private int mTranslateOffset;
	/**
	 * Selected tab index, 0 to 2; it is read from the intent before init because init ends by
	 * calling setStatus and setThumbLP with it.
	 */
	private int current = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.pa_fav_trends_interaction_activity);

		current = getIntent().getIntExtra("current", 0);
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		mTabHost = (TabHost) super
				.findViewById(R.id.tabhost_pa_fav_trends_interaction_activity);
		// TabHost needs setup with a LocalActivityManager for tabs whose content is an Intent, and
		// the manager is handed the saved state through dispatchCreate before setup.
		mLocalActivityManager = new LocalActivityManager(
				KidsTeacherBabyCheckTabActivity.this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mTabHost.setup(mLocalActivityManager);
		MainApplication.cancelTabHostDefault(mTabHost);
		// Tab order fixes the indices used everywhere else in this class: 0 is the baby check
		// list, 1 favorites, 2 trends.
		TabHost.TabSpec tab1 = mTabHost.newTabSpec("tag1");
		Intent intent1 = new Intent(KidsTeacherBabyCheckTabActivity.this,
				KidsTeacherBabyCheckActivity.class);
		tab1.setContent(intent1);
		tab1.setIndicator("tab_1");
		mTabHost.addTab(tab1);

		tab1 = mTabHost.newTabSpec("tag2");
		intent1 = new Intent(KidsTeacherBabyCheckTabActivity.this,
				FavoritesActivity.class);
		tab1.setContent(intent1);
		tab1.setIndicator("tab_2");
		mTabHost.addTab(tab1);

		tab1 = mTabHost.newTabSpec("tag3");
		intent1 = new Intent(KidsTeacherBabyCheckTabActivity.this,
				AllTrendsActivity.class);
		tab1.setContent(intent1);
		tab1.setIndicator("tab_3");
		mTabHost.addTab(tab1);

		// 头部的按钮
		mButSend = (ImageButton) super.findViewById(R.id.top_more);
		mButSend.setImageResource(R.drawable.selector_but_send);
		mButSend.setOnClickListener(this);

		mButBack = (ImageButton) super.findViewById(R.id.top_goback);

		PaBtn = (Button) super.findViewById(R.id.top_title_left);
		FavBtn = (Button) super.findViewById(R.id.top_title_center);
		TrendBtn = (Button) super.findViewById(R.id.top_title_right);
		mViewThumb = super.findViewById(R.id.but_thumb);

		// These strings name the public methods below that each header button triggers, so keep
		// them in step with the method names.
		super.addActionOutHeader(this, "actionBack", mButBack, "",
				R.drawable.btn_top_goback_selector);
		super.addActionOutHeader1(this, "actionLeftBtn", PaBtn, "　班级考勤　");
		super.addActionOutHeader1(this, "actionCenterBtn", FavBtn, "　收藏　");
		super.addActionOutHeader1(this, "actionRightBtn", TrendBtn, "　参与　");

		MainApplication.setTabHostDefault(mTabHost);
		setStatus();
		setThumbLP();
	}

	/**
	 * 设置游标动画位置
	 */
	private void setThumbLP() {
		int anchor = 0;
		// For tab 0 the thumb is anchored to the R.id.top_left view, not to PaBtn; tabs 1 and 2
		// anchor to their own buttons. Any other value leaves anchor at 0 and mTranslateOffset
		// unchanged.
		if (current == 0) {
			anchor = R.id.top_left;
			mTranslateOffset = 0;
		} else if (current == 1) {
			anchor = FavBtn.getId();
			mTranslateOffset = 1;
		} else if (current == 2) {
			anchor = TrendBtn.getId();
			mTranslateOffset = 2;
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning both the left and right edges to the anchor gives the thumb the anchor's width
		// and horizontal position.
		lp.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
		lp.addRule(RelativeLayout.ALIGN_LEFT, anchor);
		mViewThumb.setLayoutParams(lp);
	}

	public void setStatus() {
		// getCurrentTab still returns the previous tab here because setCurrentTab runs afterwards,
		// so translate receives both the old and new index; going from tab 0 to 2 passes 0, 2, 2.
		DHCUtil.translate(mViewThumb, mTabHost.getCurrentTab(), current,
				mTranslateOffset);
		mTabHost.setCurrentTab(current);
		switch (current) {
		// The send button is shown only on tab 0, since onClick forwards the send to the check
		// activity.
		case 0:
			FavBtn.setSelected(false);
			TrendBtn.setSelected(false);
			PaBtn.setSelected(true);
			mButSend.setVisibility(View.VISIBLE);
			break;
		case 1:
			mButSend.setVisibility(View.GONE);
			FavBtn.setSelected(true);
			TrendBtn.setSelected(false);
			PaBtn.setSelected(false);
			break;
		case 2:
			mButSend.setVisibility(View.GONE);
			FavBtn.setSelected(false);
			TrendBtn.setSelected(true);
			PaBtn.setSelected(false);
			break;
		}
		mTabHost.setCurrentTab(current);
	}

	/**
	 * 左侧按钮
	 */
	public void actionLeftBtn() {
		// setStatus runs only when the tab actually changes.
		if (mTabHost.getCurrentTab() != 0) {
			current = 0;
			setStatus();
		}
	}

	/**
	 * 中间按钮
	 */
	public void actionCenterBtn() {
		if (mTabHost.getCurrentTab() != 1) {
			current = 1;
			setStatus();
		}
	}

	/**
	 * 右边按钮
	 */
	public void actionRightBtn() {
		if (mTabHost.getCurrentTab() != 2) {
			current = 2;
			setStatus();
		}
	}

	@Override
	public void actionBack() {
		// Cleared before leaving so a later send click no longer reaches the check activity.
		MainApplication.mKidsTeacherBabyCheckActivity = null;
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		// Null until something assigns it and after actionBack clears it; the click then does
		// nothing.
		if (MainApplication.mKidsTeacherBabyCheckActivity != null) {
			MainApplication.mKidsTeacherBabyCheckActivity.sendBabyCheckStatus();
		}
	}

}
