/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of my space and the social jobs (space.*).
 */
package backend;

import java.util.Map;

class SpaceHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
