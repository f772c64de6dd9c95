/*
 * Registers itself with the given context for the single action as soon as it is constructed, so a
 * subclass only supplies onReceive; the owner must call unregist on that same context once the
 * receiver is no longer needed.
 */
package com.yc.children365.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class IMBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    private String mAction;

    public IMBroadcastReceiver(Context context, String action) {
        mContext = context;
        mAction = action;

        IntentFilter filter = new IntentFilter();
        filter.addAction(mAction);
        mContext.registerReceiver(this, filter);
    }

    public void unregist() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public abstract void onReceive(Context context, Intent intent);

}
