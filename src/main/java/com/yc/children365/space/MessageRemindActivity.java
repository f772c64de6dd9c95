/*
 * Hosts two child screens, PrivateActivity and NotificationActivity, as tabs in a TabHost driven
 * by a LocalActivityManager. Two image buttons act as tab switches, and a cursor image slides
 * under the selected one. The "MsgType" extra picks the starting tab: 0 opens the second tab, any
 * other value (1 by default) opens the first. lastView records the selected button. The click
 * handlers and setButtonBackGround compare against it to skip repeat selection and to choose the
 * slide direction, so it must be set at the end of onCreate before any click arrives.
 */
package com.yc.children365.space;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

public class MessageRemindActivity extends BaseActivity {

	private TabHost tabs;
	private LocalActivityManager lam;
	private ImageView btn_tab_message_personal,btn_tab_message_system;
	
	private int MsgType = 1;
	
	private ImageView cursor,lastView=null;
	private int offset = 0;
	private int bmpW;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When checkIfIsFromPush returns true, onCreate stops here, and no layout, tabs or
		// listeners are set up.
		if (checkIfIsFromPush(getIntent()))
			return;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.messageremind_activiry);
		initHeaderByInclude(R.string.more_messageRemind_title);
		super.addActionBack();
		
		MsgType = getIntent().getIntExtra("MsgType", 1);
		
		// Has to run before the MsgType branch below, which reads offset, bmpW and cursor.
		initImageView();
		
		tabs = (TabHost) findViewById(R.id.tabhost);
		// singleMode false lets both tab activities run. dispatchCreate gets the saved state
		// before tabs.setup(lam), which TabHost needs for tabs whose content is an Intent. The
		// manager is also stored in the inherited mLocalActivityManager field.
		lam = new LocalActivityManager(this, false);
		mLocalActivityManager = lam;
		lam.dispatchCreate(icicle);
		tabs.setup(lam);
		TabHost.TabSpec spec = tabs.newTabSpec("tag1");
		Intent indexIntent = new Intent(getBaseContext(),
				PrivateActivity.class);
		spec.setContent(indexIntent);
		spec.setIndicator("tab_1");
		tabs.addTab(spec);
		
		spec = tabs.newTabSpec("tag2");
		indexIntent = new Intent(getBaseContext(),
				NotificationActivity.class);
		spec.setContent(indexIntent);
		spec.setIndicator("tab_2");
		tabs.addTab(spec);
		
		btn_tab_message_personal = (ImageView) findViewById(R.id.btn_tab_message_personal);
		btn_tab_message_system = (ImageView) findViewById(R.id.btn_tab_message_system);
		
		btn_tab_message_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	                // A tap on the button that is already selected does nothing, so the cursor is
	                // never animated twice in the same direction.
	                if(!lastView.equals(btn_tab_message_personal)){
	                    setButtonBackGround(v);
	                    tabs.setCurrentTab(0);
	                    btn_tab_message_personal.setImageResource(R.drawable.private_daren);
	    				btn_tab_message_system.setImageResource(R.drawable.system_daren_unsel);
	                }
			}
        });
		
		btn_tab_message_system.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	                if(!lastView.equals(btn_tab_message_system)){
	                    setButtonBackGround(v);
	                    tabs.setCurrentTab(1);
	                    btn_tab_message_personal.setImageResource(R.drawable.private_daren_unsel);
	    				btn_tab_message_system.setImageResource(R.drawable.system_daren);
	                }
			}
        });
		
		if(MsgType==0){
			tabs.setCurrentTab(1);
			btn_tab_message_personal.setImageResource(R.drawable.private_daren_unsel);
			btn_tab_message_system.setImageResource(R.drawable.system_daren);
			lastView = btn_tab_message_system;
			// The cursor jumps straight to the second half: fillAfter keeps it at the end
			// position, and the 3 ms duration makes the move effectively instant.
			int one = offset * 2 + bmpW; 
			//平移动画
			Animation animation = new TranslateAnimation(0, one,0, 0);
			animation.setFillAfter(true);
			animation.setDuration(3);// 动画时间
			cursor.startAnimation(animation);				
		}else{
			tabs.setCurrentTab(0);
			btn_tab_message_personal.setImageResource(R.drawable.private_daren);
			btn_tab_message_system.setImageResource(R.drawable.system_daren_unsel);
			lastView = btn_tab_message_personal; 
		}

	}
	
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.tab2_bg);
        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.msg_remind_selected).getWidth();                 
        DisplayMetrics dm = new DisplayMetrics();                 
        getWindowManager().getDefaultDisplay().getMetrics(dm);                 
        int screenW = dm.widthPixels;
        // Centers the cursor within half the screen. For example, screenW 720 and bmpW 120 give
        // (360 - 120) / 2 = 120, so one = 120 * 2 + 120 = 360, exactly half the screen.
        offset = (screenW / 2 - bmpW)/2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset * 1, 0);// 根据偏移量来设置初始位置从第一张开始
        cursor.setImageMatrix(matrix);
    }	
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	private void setButtonBackGround(View v){
        // The click handlers set both button images right after this call, so this transparent
        // image is replaced at once.
        lastView.setImageResource(R.drawable.transparent);
        int one = offset * 2 + bmpW;
        Animation animation = null;
		// Leaving the personal button slides from 0 to one, and leaving the system button slides
		// back from one to 0. Both are offsets from the cursor's layout position, held there by
		// fillAfter.
		if(lastView.equals(btn_tab_message_personal)){
			animation = new TranslateAnimation(0, one,0, 0);
		}
		if(lastView.equals(btn_tab_message_system)){
			animation = new TranslateAnimation(one, 0,0, 0);
		}

        // lastView is updated before the animation starts, so the next click compares against the
        // newly selected button.
        lastView = (ImageView)v;
        if(animation!=null){
			animation.setFillAfter(true);
			animation.setDuration(300);// 动画时间
			cursor.startAnimation(animation);
        }
	}	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
}
