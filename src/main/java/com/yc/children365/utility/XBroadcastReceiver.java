/*
 * BroadcastReceiver that registers itself with the given context for one action as soon as it is
 * constructed. Subclasses supply onReceive. unregist removes the registration and must be called
 * once on that same context, since unregistering a receiver that is not registered throws
 * IllegalArgumentException.
 */
package com.yc.children365.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class XBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    private String mAction;

    public XBroadcastReceiver(Context context, String action) {
        this.mContext = context;
        mAction = action;

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(action);
        mContext.registerReceiver(this, intentfilter);
    }

    @Override
    public abstract void onReceive(Context context, Intent intent);

    public void unregist() {
        mContext.unregisterReceiver(this);
    }

}
