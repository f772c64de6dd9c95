/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no package registry serves.
 * Here: the callback through which JPushInterface.setAliasAndTags reports its result.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 is success; alias and tags are the ones that were set. */
	void gotResult(int code, String alias, Set<String> tags);
}
