/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the title bar of the authorization page: a back button followed by the title text.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	public TitleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView back = new ImageView(context);
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		TextView title = new TextView(context);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
