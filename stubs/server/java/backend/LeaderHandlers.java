/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the kindergarten leader's jobs (kids.*: notices, news, messages, ratings, statistics).
 */
package backend;

import java.util.Map;

class LeaderHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
