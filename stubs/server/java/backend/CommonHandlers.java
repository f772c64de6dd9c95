/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Shared methods (common.*): version check, notices, new-item counts, the home tiles,
 * the daily sentence, the questionnaire and location reports.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class CommonHandlers {

	private static final Random RANDOM = new Random();

	static void register(Map<String, Req.Method> m) {
		m.put("common.getNewVersion", CommonHandlers::getNewVersion);
		m.put("common.sendLocation", CommonHandlers::sendLocation);
		m.put("common.getNewInfoCount", CommonHandlers::getNewInfoCount);
		m.put("common.getSystemInfo", CommonHandlers::getSystemInfo);
		m.put("common.getKidFunList", CommonHandlers::getKidFunList);
		m.put("common.getRandSentence", CommonHandlers::getRandSentence);
		m.put("common.getQuestionnaire", CommonHandlers::getQuestionnaire);
	}

	/**
	 * local_ver against the seed's "version": ret 0 up to date, 1 an update is offered, 2 the
	 * installed version is below the lowest one still served (forced update). Also message, url.
	 */
	static Object getNewVersion(Req r) {
		Map<String, Object> v = r.store.object("version");
		String local = r.str("local_ver");
		int ret = 0;
		if (compareVersions(local, Store.str(v.get("min"))) < 0) {
			ret = 2;
		} else if (compareVersions(local, Store.str(v.get("latest"))) < 0) {
			ret = 1;
		}
		return Store.row("ret", ret,
				"message", Store.str(v.get("message")),
				"url", Store.str(v.get("url")),
				"version", Store.str(v.get("latest")));
	}

	/** Dotted version numbers compared part by part ("1.10" > "1.9"); missing parts count 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? Store.toLong(pa[i], 0) : 0;
			long y = i < pb.length ? Store.toLong(pb[i], 0) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	// longitude, latitude
	static Object sendLocation(Req r) {
		r.store.add("locations", Store.row("uid", r.uid(), "longitude", r.str("longitude"),
				"latitude", r.str("latitude"), "dateline", Store.now()));
		return Req.ret(1, "ok");
	}

	/**
	 * New items since the app's last look (dateline). type 0: posts in "blogs" by other users;
	 * type 1: replies to the caller's posts since then and unread notices (SpaceHandlers). count.
	 */
	static Object getNewInfoCount(Req r) {
		long since = Store.millis(r.params.get("dateline"));
		String uid = r.uid();
		int count = 0;
		if (r.integer("type", 0) == 0) {
			for (Map<String, Object> b : r.store.list("blogs")) {
				if (!Store.same(b.get("uid"), uid) && Store.millis(b.get("dateline")) > since) {
					count++;
				}
			}
		} else {
			count = SpaceHandlers.newMessageCount(r.store, uid, since);
		}
		return Store.row("count", count);
	}

	/** The newest notice of "system_info" (msg_id, title, content) with ret 1; ret 0 when none. */
	static Object getSystemInfo(Req r) {
		Map<String, Object> newest = null;
		for (Map<String, Object> info : r.store.list("system_info")) {
			if (newest == null || Store.toLong(info.get("msg_id"), 0) > Store.toLong(newest.get("msg_id"), 0)) {
				newest = info;
			}
		}
		if (newest == null) {
			return Req.ret(0, "暂无公告");
		}
		return Store.row("ret", 1, "msg_id", Store.str(newest.get("msg_id")),
				"title", Store.str(newest.get("title")), "content", Store.str(newest.get("content")));
	}

	/**
	 * The home tiles of a role (user_type: 1 leader, 2 teacher, 3 parent) from "kid_funs", in seed
	 * order: type_id, name, logo, content, and count = the caller's new items behind that tile.
	 */
	static Object getKidFunList(Req r) {
		Map<String, Object> u = r.user();
		int userType = r.integer("user_type", u == null ? 0 : Store.toInt(u.get("user_classes"), 0));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> fun : r.store.findAll("kid_funs", "user_type", userType)) {
			int typeId = Store.toInt(fun.get("type_id"), -1);
			ret.add(Store.row("type_id", typeId, "name", Store.str(fun.get("name")),
					"logo", Store.str(fun.get("logo")), "content", Store.str(fun.get("content")),
					"count", kidFunNewCount(r.store, r.uid(), typeId)));
		}
		return ret;
	}

	/**
	 * New items a user has behind one tile: "kid_fun_news" rows (uid, type_id, count), which the
	 * calls that deliver to a user raise and the read calls clear.
	 */
	static int kidFunNewCount(Store s, String uid, int typeId) {
		int n = 0;
		for (Map<String, Object> row : s.findAll("kid_fun_news", "uid", uid)) {
			if (Store.toInt(row.get("type_id"), -1) == typeId) {
				n += Store.toInt(row.get("count"), 0);
			}
		}
		return n;
	}

	/** All new items of a user behind the tiles (login's is_newmsg). */
	static int kidFunNewCount(Store s, String uid) {
		int n = 0;
		for (Map<String, Object> row : s.findAll("kid_fun_news", "uid", uid)) {
			n += Store.toInt(row.get("count"), 0);
		}
		return n;
	}

	/**
	 * One sentence of "sentences" at random for a role (type = user_classes; a row's user_types
	 * lists the roles it is for, all when absent): content, type (2 topic, 6 thread), type_id.
	 */
	static Object getRandSentence(Req r) {
		int type = r.integer("type", 0);
		List<Map<String, Object>> fit = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : r.store.list("sentences")) {
			Object roles = s.get("user_types");
			if (!(roles instanceof List)) {
				fit.add(s);
				continue;
			}
			for (Object role : (List<?>) roles) {
				if (Store.toInt(role, -1) == type) {
					fit.add(s);
					break;
				}
			}
		}
		if (fit.isEmpty()) {
			return Store.row("content", "", "type", 0, "type_id", "");
		}
		Map<String, Object> s = fit.get(RANDOM.nextInt(fit.size()));
		return Store.row("content", Store.str(s.get("content")), "type", Store.toInt(s.get("type"), 0),
				"type_id", Store.str(s.get("type_id")));
	}

	/**
	 * The newest questionnaire of "questionnaires" the caller hasn't answered yet (answers are
	 * "questionnaire_answers" rows: type_id, uid): ret 1, type, issue, type_id, content, picture.
	 * ret 0 when there is none left.
	 */
	static Object getQuestionnaire(Req r) {
		Map<String, Object> open = null;
		for (Map<String, Object> q : r.store.list("questionnaires")) {
			boolean answered = false;
			for (Map<String, Object> a : r.store.findAll("questionnaire_answers", "type_id", q.get("type_id"))) {
				answered |= Store.same(a.get("uid"), r.uid());
			}
			if (!answered && (open == null || Store.str(q.get("issue")).compareTo(Store.str(open.get("issue"))) > 0)) {
				open = q;
			}
		}
		if (open == null) {
			return Req.ret(0, "暂无问卷");
		}
		return Store.row("ret", 1, "type", Store.toInt(open.get("type"), 0), "issue", Store.str(open.get("issue")),
				"type_id", Store.str(open.get("type_id")), "content", Store.str(open.get("content")),
				"picture", Store.str(open.get("picture")));
	}
}
