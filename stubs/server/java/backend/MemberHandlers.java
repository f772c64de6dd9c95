/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the member content: audio, assessments, lectures, games (kids.*).
 */
package backend;

import java.util.Map;

class MemberHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
