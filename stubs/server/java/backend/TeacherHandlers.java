/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the kindergarten teacher's jobs (kids.*: check-in, status, notices, albums, coins).
 */
package backend;

import java.util.Map;

class TeacherHandlers {

	static void register(Map<String, Req.Method> m) {
	}
}
