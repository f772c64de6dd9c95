/*
 * Header view that inflates the message-reminder layout into itself at full width and wrapped
 * height, and puts empty click listeners on the layout's two item containers.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yc.children365.R;

public class MessageRemindHeaderView extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	public MessageRemindHeaderView(Activity context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Inflates the layout into this view. mContext is set before this runs because the
	 * constructor calls it last.
	 */
	protected void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View v = inflater.inflate(R.layout.message_remind_headerview, null);
		// Both containers must exist in the inflated layout, or setting their listeners throws.
		View container = v.findViewById(R.id.container_message_remind_item);
		View container2 = v.findViewById(R.id.container_message_remind_item2);
		addView(v, lp);
		// Setting a listener makes the container clickable even though the handler is empty.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		container2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {

		
	}

	

}
