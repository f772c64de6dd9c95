/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the experts' Q&A (question.*).
 */
package backend;

import java.util.Map;

class QuestionHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
