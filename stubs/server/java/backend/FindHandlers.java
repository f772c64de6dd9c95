/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the 发现 tab: the new-things feed, finding people and following them (find.*, space.getSearchUserList, forum.getExpertList, mblog.saveAttention).
 */
package backend;

import java.util.Map;

class FindHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
