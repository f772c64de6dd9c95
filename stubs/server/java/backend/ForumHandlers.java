/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the forums (Pa): lists, threads, posts, replies, favourites, joining (forum.*).
 */
package backend;

import java.util.Map;

class ForumHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
