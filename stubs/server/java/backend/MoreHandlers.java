/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Usage-record methods (more.*): the events the app reports are kept in the store's
 * "comm_events" and "home_events" lists.
 */
package backend;

import java.util.Map;

class MoreHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("more.saveCommEvent", MoreHandlers::saveCommEvent);
		m.put("more.saveHomeEvent", MoreHandlers::saveHomeEvent);
	}

	// type_name, param
	static Object saveCommEvent(Req r) {
		r.store.add("comm_events", Store.row("uid", r.uid(), "type_name", r.str("type_name"),
				"param", r.str("param"), "version", r.str("version"), "dateline", Store.now()));
		return Req.ret(1, "ok");
	}

	// no fields of its own: the user left the app (Home key, screen off, exit)
	static Object saveHomeEvent(Req r) {
		r.store.add("home_events", Store.row("uid", r.uid(), "version", r.str("version"),
				"dateline", Store.now()));
		return Req.ret(1, "ok");
	}
}
