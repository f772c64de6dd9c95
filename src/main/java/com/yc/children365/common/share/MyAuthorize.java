/*
 * Restyles the authorization page's title bar once the page is created: it sets the background and
 * a fixed height, hides the last child, and resizes the first child, which must be an ImageView.
 */
package com.yc.children365.common.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.yc.children365.R;

public class MyAuthorize extends AuthorizeAdapter{

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate() so the adapter's page exists before the title layout is
		// fetched.
		initView();
	}

	public void initView(){
		TitleLayout llTitle=getTitleLayout();
		llTitle.setBackgroundResource(R.drawable.title_background);
		// Height 200 is in raw pixels, while the first child's height below is converted from 160
		// dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
		llTitle.setLayoutParams(params);
		int count = llTitle.getChildCount();
		View txWeibo = llTitle.getChildAt(count - 1);  //标题栏的最后一个子视图
		txWeibo.setVisibility(View.GONE); //隐藏该视图
        Context context=getActivity().getApplicationContext();
		int dp_48 = cn.sharesdk.framework.utils.R.dipToPx(context, 160);
		android.widget.LinearLayout.LayoutParams back_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_48);
		ImageView back=(ImageView)llTitle.getChildAt(0);
		back.setLayoutParams(back_params);
	}
	
	
}
