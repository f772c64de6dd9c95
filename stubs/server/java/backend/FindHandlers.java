/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the 发现 tab: the new-things feed, finding people and following them (find.*, space.getSearchUserList, forum.getExpertList, mblog.saveAttention).
 *
 * Store lists:
 *   blogs          tid, uid, type (0 own post with pictures, 1 published article, 2 forwarded
 *                  article, 3 shared), subject, is_public (0 everyone, 1 only the author),
 *                  dateline, attachment_list (list of pic_url, pic_content), forward_map
 *                  (forward_tid, forward_pic, forward_title), forward_count; likes are "goods"
 *                  rows of id_type 3, comments "blog_commends" rows (tid)
 *   attentions     uid, ta_uid, dateline: uid follows ta_uid
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FindHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("find.getNewThingsBlogList", FindHandlers::getNewThingsBlogList);
		m.put("forum.getExpertList", FindHandlers::getExpertList);
		m.put("space.getSearchUserList", FindHandlers::getSearchUserList);
		m.put("mblog.saveAttention", FindHandlers::saveAttention);
	}

	/**
	 * things_type 0 (广场: everyone's posts), 1 (专家: experts' posts), 2 (好友: the posts of
	 * those the caller follows, and the caller's own), newest first, paged. Posts only their
	 * author may see (is_public 1) show to the author alone.
	 */
	static Object getNewThingsBlogList(Req r) {
		if (r.user() == null) {
			return new ArrayList<Object>();
		}
		String uid = r.uid();
		int type = r.integer("things_type", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : r.store.list("blogs")) {
			String author = Store.str(b.get("uid"));
			boolean mine = author.equals(uid);
			if (!mine && Store.toInt(b.get("is_public"), 0) != 0) {
				continue;
			}
			Map<String, Object> u = r.store.user(author);
			if (type == 1 && (u == null || Store.toInt(u.get("user_title"), 0) != 25)
					|| type == 2 && !mine && !follows(r.store, uid, author)) {
				continue;
			}
			rows.add(b);
		}
		rows.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : r.page(rows)) {
			ret.add(blogRow(r.store, b, uid));
		}
		return ret;
	}

	/** One post as the feeds send it (SpaceBlogBean), with the viewer's is_good. */
	static Map<String, Object> blogRow(Store s, Map<String, Object> b, String viewer) {
		String tid = Store.str(b.get("tid"));
		Map<String, Object> u = s.user(Store.str(b.get("uid")));
		Object pics = b.get("attachment_list");
		Object forward = b.get("forward_map");
		return Store.row("tid", tid, "uid", Store.str(b.get("uid")), "usernikename", TopicHandlers.name(u),
				"user_title", u == null ? 0 : Store.toInt(u.get("user_title"), 0),
				"subject", Store.str(b.get("subject")), "type", Store.toInt(b.get("type"), 0),
				"dateline", Store.str(b.get("dateline")),
				"is_good", TopicHandlers.hasGood(s, 3, tid, viewer) ? "1" : "0",
				"good_count", TopicHandlers.goodCount(s, 3, tid),
				"commend_count", s.findAll("blog_commends", "tid", tid).size(),
				"forward_count", Store.toInt(b.get("forward_count"), 0),
				"attachment_list", pics instanceof List ? pics : new ArrayList<Object>(),
				"forward_map", forward instanceof Map ? forward : "");
	}

	/**
	 * type 1 专家 (user_title 25), 2 达人 (other users someone follows), 3 草根 (other users
	 * no one follows yet); most followed first, paged. Each a userRow.
	 */
	static Object getExpertList(Req r) {
		int type = r.integer("type", 2);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : r.store.list("users")) {
			boolean expert = Store.toInt(u.get("user_title"), 0) == 25;
			int fans = r.store.findAll("attentions", "ta_uid", u.get("uid")).size();
			if (type == 1 ? expert : !expert && (type == 2) == (fans > 0)) {
				rows.add(u);
			}
		}
		rows.sort((a, b) -> r.store.findAll("attentions", "ta_uid", b.get("uid")).size()
				- r.store.findAll("attentions", "ta_uid", a.get("uid")).size());
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : r.page(rows)) {
			ret.add(userRow(r.store, u, r.uid()));
		}
		return ret;
	}

	/** where: the users whose user name or nickname holds the text, paged. Each a userRow. */
	static Object getSearchUserList(Req r) {
		String where = r.str("where");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (!where.isEmpty()) {
			for (Map<String, Object> u : r.store.list("users")) {
				if (Store.str(u.get("username")).contains(where) || Store.str(u.get("usernikename")).contains(where)) {
					rows.add(u);
				}
			}
		}
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : r.page(rows)) {
			ret.add(userRow(r.store, u, r.uid()));
		}
		return ret;
	}

	/**
	 * uid, username (the shown name), user_title, describes and user_sign (the signature), type,
	 * fans_count, attention_count, and is_attention (the viewer follows this user).
	 */
	static Map<String, Object> userRow(Store s, Map<String, Object> u, String viewer) {
		String uid = Store.str(u.get("uid"));
		return Store.row("uid", uid, "username", TopicHandlers.name(u), "user_title", Store.str(u.get("user_title")),
				"describes", Store.str(u.get("usersign")), "user_sign", Store.str(u.get("usersign")),
				"type", Store.toInt(u.get("user_title"), 0) == 25 ? 1 : 0,
				"fans_count", s.findAll("attentions", "ta_uid", uid).size(),
				"attention_count", s.findAll("attentions", "uid", uid).size(),
				"is_attention", follows(s, viewer, uid) ? 1 : 0);
	}

	/** ta_uid, flag (1 follow, 0 stop following): the caller's follows. */
	static Object saveAttention(Req r) {
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		String ta = r.str("ta_uid");
		if (r.store.user(ta) == null) {
			return Req.ret(-1, "用户不存在");
		}
		if (ta.equals(r.uid())) {
			return Req.ret(-1, "不能关注自己");
		}
		boolean follow = r.integer("flag", 0) == 1;
		if (follow == follows(r.store, r.uid(), ta)) {
			return Req.ret(0, follow ? "已关注过" : "未关注");
		}
		if (follow) {
			r.store.add("attentions", Store.row("uid", r.uid(), "ta_uid", ta, "dateline", Store.now()));
		} else {
			r.store.list("attentions").removeIf(a -> Store.same(a.get("uid"), r.uid()) && Store.same(a.get("ta_uid"), ta));
		}
		return Req.ret(1, "成功");
	}

	static boolean follows(Store s, String uid, String ta) {
		for (Map<String, Object> a : s.findAll("attentions", "uid", uid)) {
			if (Store.same(a.get("ta_uid"), ta)) {
				return true;
			}
		}
		return false;
	}
}
