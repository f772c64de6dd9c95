/*
 * Shows a fixed image under a header and records the COMM_EVENT_MORE_INTEGRAL event through
 * saveCommEvent. The image is decoded into a bitmap held in fields, so onDestroy can detach it and
 * recycle it when the screen closes.
 */
package com.yc.children365.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

public class IntegralActivity extends BaseActivity {

	private ImageView integral;
    private Bitmap bitmap;
    private BitmapDrawable bd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.moresettingintegral);
		integral = (ImageView) findViewById(R.id.integral);
		  // bitmap and bd stay in fields because onDestroy recycles this same bitmap.
		  bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.integral);
	      bd = new BitmapDrawable(getResources(), bitmap);
	      integral.setImageDrawable(bd);
		initHeaderByInclude(R.string.more_settingintegral);

		addActionBack();
		super.saveCommEvent(CommConstant.COMM_EVENT_MORE_INTEGRAL);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void onDestroy() {
		integral.setBackgroundResource(0);
		// The drawable's callback is cleared before its bitmap is recycled, so the drawable no
		// longer refers back to the view.
		bd.setCallback(null);
        bd.getBitmap().recycle();
		super.onDestroy();
	}
}
