/*
 * Base receiver that registers itself on the given Context as soon as it is constructed, for one
 * action or a list of actions, and leaves onReceive to subclasses. Calling unregist on the same
 * instance undoes that registration.
 */
package com.yc.children365.common.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/***
 * this is a skeleton class for convenience
 * 
 * @see BroadcastReceiver
 */
public abstract class XBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;

	public XBroadcastReceiver(Context context, String action) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		mContext.registerReceiver(this, filter);
	}

	public XBroadcastReceiver(Context context, List<String> actions) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		// A null list still registers, with a filter that holds no actions.
		if (actions != null) {
			for (String action : actions) {
				filter.addAction(action);
			}
		}
		mContext.registerReceiver(this, filter);
	}

	@Override
	public abstract void onReceive(Context arg0, Intent arg1);

	public void unregist() {
		mContext.unregisterReceiver(this);
	}
}
