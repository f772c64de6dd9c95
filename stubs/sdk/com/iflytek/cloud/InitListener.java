/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no package registry serves.
 * Here: told when a speech object has been created (code 0: ready).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
