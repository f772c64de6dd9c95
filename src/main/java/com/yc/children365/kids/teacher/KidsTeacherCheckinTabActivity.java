/*
 * Hosts two activities inside a TabHost driven by a LocalActivityManager: a check-in screen and a
 * push history screen, switched with two header buttons. The "current" intent extra picks the
 * starting tab. setThumbLP places the sliding thumb view, and setStatus moves the thumb, selects
 * the tab and the matching button, and shows the send button only on the check-in tab. The send
 * button calls sendBabyCheckStatus on a check-in activity reference held statically in
 * MainApplication, which this class sets to null on back and on destroy.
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
import com.yc.children365.kids.fresh.teacher.KidsTeacherCheckHistoryActivity;
import com.yc.children365.utility.DHCUtil;

public class KidsTeacherCheckinTabActivity extends BaseActivity implements
		View.OnClickListener {
	// 发送按钮
	private ImageButton mButSend;
	private ImageButton mButBack;
	private int current = 0;
	private Button CheckinBtn, HistoryBtn;
	private TabHost mTabHost;
	private int mTranslateOffset;
	private View mViewThumb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.setContentView(R.layout.kids_teacher_checkin_tab_activity);
		// 获取传递过来的页面
		current = getIntent().getIntExtra("current", 0);
		init(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	private void init(Bundle savedInstanceState) {
		// 实例化
		mTabHost = (TabHost) super
				.findViewById(R.id.tabhost_kids_teacher_checkin_activity);
		// Tabs whose content is an Intent need an activity manager, so it gets the saved state
		// through dispatchCreate before setup(lam) attaches it to the TabHost.
		LocalActivityManager lam = new LocalActivityManager(this, false);
		mLocalActivityManager = lam;
		lam.dispatchCreate(savedInstanceState);
		mTabHost.setup(lam);
		MainApplication.cancelTabHostDefault(mTabHost);
		TabHost.TabSpec spec;
		Intent intent;
		// 签到考勤
		spec = mTabHost.newTabSpec("tag1");
		intent = new Intent(this, KidsTeacherBabyCheckActivity.class);
		spec.setContent(intent);
		spec.setIndicator("tab_1");
		mTabHost.addTab(spec);
		// 推送历史
		spec = mTabHost.newTabSpec("tag2");
		intent = new Intent(this, KidsTeacherCheckHistoryActivity.class);
		spec.setContent(intent);
		spec.setIndicator("tab_2");
		mTabHost.addTab(spec);

		// 实例化ui
		mButSend = (ImageButton) super.findViewById(R.id.top_more);
		// 设置button选择
		mButSend.setImageResource(R.drawable.selector_but_send);
		mButSend.setOnClickListener(this);
		mButBack = (ImageButton) super.findViewById(R.id.top_goback);
		CheckinBtn = (Button) super.findViewById(R.id.top_title_left);
		HistoryBtn = (Button) super.findViewById(R.id.top_title_right);
		mViewThumb = super.findViewById(R.id.but_thumb);
		// 添加ActionBar
		super.addActionOutHeader(this, "actionBack", mButBack, "",
				R.drawable.btn_top_goback_selector);
		super.addActionOutHeader1(this, "actionLeftBtn", CheckinBtn,
				"　班级考勤　");
		super.addActionOutHeader1(this, "actionRightBtn", HistoryBtn,
				"　推送历史　");
		MainApplication.setTabHostDefault(mTabHost);
		// setStatus reads the buttons and thumb, so it can run only after all the findViewById
		// calls above.
		setStatus();
		// 给滑块设置Layout param
		setThumbLP();
	}

	/**
	 * Aligns both edges of the thumb to one header view: current 0 uses R.id.top_left with offset
	 * 0, and current 1 uses HistoryBtn's id with offset 1.
	 */
	private void setThumbLP() {
		int viewId = 0;
		if (current == 0) {
			viewId = R.id.top_left;
			mTranslateOffset = 0;
		} else if (current == 1) {
			viewId = HistoryBtn.getId();
			mTranslateOffset = 1;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, viewId);
		lp.addRule(RelativeLayout.ALIGN_LEFT, viewId);
		mViewThumb.setLayoutParams(lp);
	}

	// 设置按钮的状态
	public void setStatus() {
		// This runs before setCurrentTab, so the tab index passed is still the old one; going from
		// check-in to history passes 0 then 1.
		DHCUtil.translate(mViewThumb, mTabHost.getCurrentTab(), current,
				mTranslateOffset);
		mTabHost.setCurrentTab(current);
		switch (current) {
		case 0:
			HistoryBtn.setSelected(false);
			CheckinBtn.setSelected(true);
			mButSend.setVisibility(View.VISIBLE);
			break;
		case 1:
			HistoryBtn.setSelected(true);
			CheckinBtn.setSelected(false);
			mButSend.setVisibility(View.GONE);
			break;
		}
		mTabHost.setCurrentTab(current);
	}

	public void actionLeftBtn() {
		// Taps on the tab that is already shown do nothing, so the thumb is not animated again.
		if (0 != mTabHost.getCurrentTab()) {
			current = 0;
			setStatus();
		}
	}

	public void actionRightBtn() {
		if (1 != mTabHost.getCurrentTab()) {
			current = 1;
			setStatus();
		}
	}

	@Override
	public void actionBack() {
		// Clears the static reference here as well, so the send button cannot reach the check-in
		// activity after leaving.
		MainApplication.mKidsTeacherBabyCheckActivity = null;
		super.actionBack();
	}

	@Override
	protected void onDestroy() {
		// The tab's check-in activity does not clear its own reference, so it is cleared here,
		// also after the back key.
		MainApplication.mKidsTeacherBabyCheckActivity = null;
		super.onDestroy();
	}

	/**
	 * Only mButSend has this listener; while the static reference is null a tap does nothing.
	 */
	public void onClick(View v) {
		if (MainApplication.mKidsTeacherBabyCheckActivity != null)
			MainApplication.mKidsTeacherBabyCheckActivity.sendBabyCheckStatus();
	}
}
