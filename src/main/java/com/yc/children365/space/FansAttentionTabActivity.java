/*
 * Hosts two tabs, fans and followed users, for the uid given as "ta_uid", switched by two header
 * buttons. init builds the tabs on a LocalActivityManager and wires the back and tab buttons.
 * setStatus then selects the tab held in current and moves the thumb view, and setThumbLP anchors
 * the thumb under the selected button. current holds the selected index, 0 or 1, and both button
 * actions change it before calling setStatus.
 */
package com.yc.children365.space;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FansAttentionTabActivity extends BaseActivity {

	private TabHost mTabHost;
	private ImageButton mButBack;
	private Button FansBtn,AttentionBtn;
	private View mViewThumb;
	private String mUid;
	private int current = 0;
	private int mTranslateOffset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.fans_attention_activity);


		// The starting tab comes from the intent and defaults to 0, the fans tab.
		current = getIntent().getIntExtra("current", 0);
		mUid = getIntent().getStringExtra("ta_uid");
		// An empty or missing uid becomes "0", so both child tabs always receive a non-null uid.
		mUid = TextUtils.isEmpty(mUid) ? "0" : mUid;

		init(savedInstanceState);

	}

	private void init(Bundle savedInstanceState) {
		// tab
		mTabHost = (TabHost) super
				.findViewById(R.id.tabhost_pa_fav_trends_interaction_activity);
		// TabHost.setup with a LocalActivityManager is needed before adding tabs whose content is
		// an Intent. The manager is given the saved state first.
		LocalActivityManager lam = new LocalActivityManager(this, false);
		mLocalActivityManager = lam;
		lam.dispatchCreate(savedInstanceState);
		mTabHost.setup(lam);
		MainApplication.cancelTabHostDefault(mTabHost);
		TabHost.TabSpec spec;

		spec = mTabHost.newTabSpec("tag1");
		Intent intent1 = new Intent(this, FansActivity.class);
		intent1.putExtra("ta_uid", mUid);
		spec.setContent(intent1);
		spec.setIndicator("tab_1");
		// Tab index 0 is FansActivity and index 1 is MyAttentionsActivity. current, setStatus and
		// the two button actions depend on this order.
		mTabHost.addTab(spec);

		spec = mTabHost.newTabSpec("tag2");
		Intent intent2 = new Intent(this, MyAttentionsActivity.class);
		intent2.putExtra("ta_uid", mUid);
		spec.setContent(intent2);
		spec.setIndicator("tab_2");
		mTabHost.addTab(spec);

		mButBack = (ImageButton) super.findViewById(R.id.top_goback);
		FansBtn = (Button) super
				.findViewById(R.id.top_title_left);
		AttentionBtn = (Button) super
				.findViewById(R.id.top_title_right);

		mViewThumb = super.findViewById(R.id.but_thumb);

		super.addActionOutHeader(this, "actionBack", mButBack, "",R.drawable.btn_top_goback_selector);
		// The action names are passed as strings, so they must match the methods actionLeftBtn and
		// actionRightBtn below.
		super.addActionOutHeader1(this, "actionLeftBtn", FansBtn, "　粉丝　");
		super.addActionOutHeader1(this, "actionRightBtn", AttentionBtn, "　关注　");
		MainApplication.setTabHostDefault(mTabHost);
		setStatus();
		setThumbLP();
	}

	private void setThumbLP() {
		int anchor = 0;
		// Index 0 anchors both of the thumb's edges to the left button and index 1 to the right
		// one. mTranslateOffset records the same index for DHCUtil.translate.
		if (current == 0) {
			anchor = R.id.top_title_left;
			mTranslateOffset = 0;
		} else if (current == 1) {
			anchor = R.id.top_title_right;
			mTranslateOffset = 1;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
		lp.addRule(RelativeLayout.ALIGN_LEFT, anchor);
		mViewThumb.setLayoutParams(lp);
	}

	public void setStatus() {
		// Switches the visible tab and marks the matching button selected. It then calls
		// DHCUtil.translate with 1,0 for tab 0 or 0,1 for tab 1.
		mTabHost.setCurrentTab(current);
		switch (current) {
		case 0:
			FansBtn.setSelected(true);
			AttentionBtn.setSelected(false);
			DHCUtil.translate(mViewThumb, 1, 0, mTranslateOffset);
			break;
		case 1:
			FansBtn.setSelected(false);
			AttentionBtn.setSelected(true);
			DHCUtil.translate(mViewThumb, 0, 1, mTranslateOffset);
			break;
		}
	}

	public void actionLeftBtn() {
		
		// Tapping the button of the tab already shown does nothing.
		if (mTabHost.getCurrentTab() != 0) {
			current = 0;
			setStatus();
		}
	}

	public void actionRightBtn() {
		if (mTabHost.getCurrentTab() != 1) {
			current = 1;
			setStatus();
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

}
