/*
 * Callback interface that receives an activity result's request code, result code and data.
 */
package com.yc.children365.common.module;

import android.content.Intent;

public interface OnTabActivityResultListener {
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
