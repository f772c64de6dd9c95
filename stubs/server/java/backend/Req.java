/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. One call to the JSON endpoint: the fields the app posted (method, uid, version,
 * user_uuid and the caller's own), with the helpers the handlers use to read them and to build
 * replies.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Req {

	/** A handler of one "method". It returns a Map (sent as a one-element array) or a List. */
	public interface Method {
		Object handle(Req r) throws Exception;
	}

	final String method;
	final Map<String, Object> params;
	final Store store;

	Req(String method, Map<String, Object> params, Store store) {
		this.method = method;
		this.params = params;
		this.store = store;
	}

	String str(String key) {
		return Store.str(params.get(key)).trim();
	}

	int integer(String key, int def) {
		return Store.toInt(params.get(key), def);
	}

	/** The uid the app sent ("0" for a guest). */
	String uid() {
		String uid = str("uid");
		return uid.isEmpty() ? "0" : uid;
	}

	/** The caller's user row, or null for a guest or an unknown uid. */
	Map<String, Object> user() {
		return store.user(uid());
	}

	/** {"ret":ret,"msg":msg}: the two-key reply the app reads as a plain result or an error. */
	static Map<String, Object> ret(int ret, String msg) {
		return Store.row("ret", ret, "msg", msg);
	}

	/**
	 * One page of rows. The app's lists send start_row as a page number from 1 and rows_per_page
	 * (BaseListFragment); without them the whole list is returned.
	 */
	<T> List<T> page(List<T> rows) {
		int per = integer("rows_per_page", 0);
		int page = integer("start_row", 1);
		if (per <= 0) {
			return rows;
		}
		int from = Math.max(0, (page - 1) * per);
		List<T> ret = new ArrayList<T>();
		for (int i = from; i < rows.size() && i < from + per; i++) {
			ret.add(rows.get(i));
		}
		return ret;
	}
}
