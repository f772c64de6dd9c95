/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Featured-article methods (topic.*) on the store's "topics" list (tid, subject,
 * attachment, issue "yyyy-MM-dd", dateline, type, uid of the author, content), the likes
 * (question.addGoodCount) and the article and questionnaire web pages.
 *
 * Store lists:
 *   topic_commends     pid, tid, uid, message, attachment, width, height, dateline: comments on an
 *                      article; they come in through forum.saveReply and the upload saveReplyIsPic
 *                      (ForumHandlers hands a topic's tid on to saveReply here), the floors count
 *                      from 1 in pid order
 *   topic_favorites    tid, uid, dateline
 *   goods              id_type, tid, uid, dateline: one like of one user on one item of a kind
 *                      (id_type 3 an article or a space post, 6 an album photo, ...)
 *   blogs              space posts (see FindHandlers); a forward of an article is one of type 2
 *   questionnaire_items  type_id, qid, question, options (list of text): the questions of a
 *                      questionnaire; the answers go to questionnaire_answers (type_id, uid,
 *                      answers, dateline), which common.getQuestionnaire reads
 *
 * Topic tids are BBS thread ids like the forum's: the seed keeps them apart from the forum
 * threads' (forum.saveReply tells a topic by its tid).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TopicHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("topic.getTopicsNewList", TopicHandlers::getTopicsNewList);
		m.put("topic.getTopic", TopicHandlers::getTopic);
		m.put("topic.getTopicCommendList", TopicHandlers::getTopicCommendList);
		m.put("topic.forwardTopic", TopicHandlers::forwardTopic);
		m.put("topic.saveFavoritesTopic", TopicHandlers::saveFavoritesTopic);
		m.put("question.addGoodCount", TopicHandlers::addGoodCount);
		Backend.PAGES.put("/pa_weixin/topic_content_4_5.php", TopicHandlers::topicPage);
		Backend.PAGES.put("/pa_weixin/survey.php", TopicHandlers::surveyPage);
		Backend.PAGES.put("/pa_weixin/survey_save.php", TopicHandlers::surveySave);
	}

	/**
	 * issue ("" for every issue, else "yyyy-MM-dd"): the articles of that issue, newest issue
	 * first, paged; each with tid, subject, dateline, attachment, issue, type. Articles of a
	 * later issue than today are not out yet.
	 */
	static Object getTopicsNewList(Req r) {
		String issue = r.str("issue");
		String today = Store.today();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.store.list("topics")) {
			String tIssue = Store.str(t.get("issue"));
			if ((issue.isEmpty() || tIssue.startsWith(issue)) && tIssue.compareTo(today) <= 0) {
				rows.add(t);
			}
		}
		rows.sort((a, b) -> {
			int c = Store.str(b.get("issue")).compareTo(Store.str(a.get("issue")));
			return c != 0 ? c : Long.compare(Store.toLong(b.get("tid"), 0), Store.toLong(a.get("tid"), 0));
		});
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.page(rows)) {
			ret.add(Store.row("tid", Store.str(t.get("tid")), "subject", Store.str(t.get("subject")),
					"dateline", Store.str(t.get("dateline")), "attachment", Store.str(t.get("attachment")),
					"issue", Store.str(t.get("issue")), "type", Store.str(t.get("type"))));
		}
		return ret;
	}

	/**
	 * tid: title, author, author_id, user_title (the author's), attachment, share_id (the thread
	 * the share link opens), comm_count, good_count, and the caller's is_good and is_favorites.
	 */
	static Object getTopic(Req r) {
		Map<String, Object> t = r.store.find("topics", "tid", r.str("tid"));
		if (t == null) {
			return Req.ret(-1, "文章不存在");
		}
		String tid = Store.str(t.get("tid"));
		Map<String, Object> author = r.store.user(Store.str(t.get("uid")));
		return Store.row("ret", 1, "tid", tid, "title", Store.str(t.get("subject")),
				"author", name(author), "author_id", Store.str(t.get("uid")),
				"user_title", author == null ? 0 : Store.toInt(author.get("user_title"), 0),
				"attachment", Store.str(t.get("attachment")), "share_id", tid,
				"comm_count", r.store.findAll("topic_commends", "tid", tid).size(),
				"good_count", goodCount(r.store, 3, tid),
				"is_good", hasGood(r.store, 3, tid, r.uid()) ? 1 : 0,
				"is_favorites", isFavorite(r.store, tid, r.uid()) ? 1 : 0);
	}

	/**
	 * tid, paged: the comments in floor order, each with pid, uid, name, user_title, message,
	 * attachment, width, height, dateline, position (the floor) and the commenter's baby
	 * (babybirthday, baby_sex).
	 */
	static Object getTopicCommendList(Req r) {
		List<Map<String, Object>> all = r.store.findAll("topic_commends", "tid", r.str("tid"));
		all.sort((a, b) -> Long.compare(Store.toLong(a.get("pid"), 0), Store.toLong(b.get("pid"), 0)));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : r.page(all)) {
			Map<String, Object> u = r.store.user(Store.str(c.get("uid")));
			ret.add(Store.row("pid", Store.str(c.get("pid")), "uid", Store.str(c.get("uid")), "name", name(u),
					"user_title", u == null ? "0" : Store.str(u.get("user_title")),
					"message", Store.str(c.get("message")), "attachment", Store.str(c.get("attachment")),
					"width", Store.toInt(c.get("width"), 0), "height", Store.toInt(c.get("height"), 0),
					"dateline", Store.str(c.get("dateline")), "position", all.indexOf(c) + 1,
					"babybirthday", u == null ? "" : Store.str(u.get("babybirthday")),
					"baby_sex", u == null ? "" : Store.str(u.get("baby_sex"))));
		}
		return ret;
	}

	/** forum.saveReply on an article's tid (tid, context): a comment of the caller. */
	static Object saveReply(Req r) {
		return saveReply(r.store, r.user(), r.str("tid"), r.str("context"), "", 0, 0);
	}

	/** A comment of user u on article tid; saveReplyIsPic (ForumHandlers) gives it a picture. */
	static Map<String, Object> saveReply(Store s, Map<String, Object> u, String tid, String message, String attachment,
			int width, int height) {
		if (u == null) {
			return Req.ret(-1, "请先登录");
		}
		if (message.isEmpty()) {
			return Req.ret(-1, "内容不能为空");
		}
		s.add("topic_commends", Store.row("pid", s.nextId("topic_commends", "pid"), "tid", tid,
				"uid", Store.str(u.get("uid")), "message", message, "attachment", attachment, "width", width,
				"height", height, "dateline", Store.now()));
		return Req.ret(1, "成功");
	}

	/**
	 * content, is_public ("0" everyone, "1" only me), tid: a post of type 2 in the caller's space
	 * that carries the article (forward_map: forward_tid, forward_pic, forward_title).
	 */
	static Object forwardTopic(Req r) {
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		Map<String, Object> t = r.store.find("topics", "tid", r.str("tid"));
		if (t == null) {
			return Req.ret(-1, "文章不存在");
		}
		String tid = r.store.nextId("blogs", "tid");
		r.store.add("blogs", Store.row("tid", tid, "uid", r.uid(), "type", 2, "subject", r.str("content"),
				"is_public", r.integer("is_public", 0), "dateline", Store.now(),
				"forward_map", Store.row("forward_tid", Store.str(t.get("tid")),
						"forward_pic", Store.str(t.get("attachment")), "forward_title", Store.str(t.get("subject")))));
		return Req.ret(1, "转发成功");
	}

	/** favorites_type (1 add, 0 remove), tid: the caller's favourite articles. */
	static Object saveFavoritesTopic(Req r) {
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		String tid = r.str("tid");
		if (r.store.find("topics", "tid", tid) == null) {
			return Req.ret(-1, "文章不存在");
		}
		boolean add = r.integer("favorites_type", 0) == 1;
		if (add == isFavorite(r.store, tid, r.uid())) {
			return Req.ret(0, add ? "已收藏过" : "未收藏");
		}
		if (add) {
			r.store.add("topic_favorites", Store.row("tid", tid, "uid", r.uid(), "dateline", Store.now()));
		} else {
			r.store.list("topic_favorites").removeIf(f -> Store.same(f.get("tid"), tid) && Store.same(f.get("uid"), r.uid()));
		}
		return Req.ret(1, "成功");
	}

	/** id_type, tid: the caller likes the item once; a second like is refused with ret 0. */
	static Object addGoodCount(Req r) {
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		int type = r.integer("id_type", 0);
		String tid = r.str("tid");
		if (tid.isEmpty()) {
			return Req.ret(-1, "参数错误");
		}
		if (hasGood(r.store, type, tid, r.uid())) {
			return Req.ret(0, "您已经赞过了");
		}
		r.store.add("goods", Store.row("id_type", type, "tid", tid, "uid", r.uid(), "dateline", Store.now()));
		return Req.ret(1, "成功");
	}

	// ---- web pages ----

	/** uid, tid: the article itself (the screen shows title, counts and buttons around it). */
	static String topicPage(Store s, Map<String, String> q) {
		Map<String, Object> t = s.find("topics", "tid", q.get("tid"));
		if (t == null) {
			return Backend.page("文章不存在", "<p>文章不存在</p>");
		}
		return Backend.page(Store.str(t.get("subject")), "<p><img src=\"" + Backend.esc(Store.str(t.get("attachment"))) + "\" width=\"100%\"/></p>"
				+ "<p>" + Backend.esc(Store.str(t.get("content"))) + "</p>");
	}

	/** uid, tid (the questionnaire's type_id): its questions as a form sent to survey_save.php. */
	static String surveyPage(Store s, Map<String, String> q) {
		String typeId = Store.str(q.get("tid"));
		Map<String, Object> qn = s.find("questionnaires", "type_id", typeId);
		if (qn == null) {
			return Backend.page("问卷调查", "<p>问卷不存在</p>");
		}
		StringBuilder b = new StringBuilder("<h3>" + Backend.esc(Store.str(qn.get("content"))) + "</h3>"
				+ "<form action=\"/pa_weixin/survey_save.php\" method=\"get\">"
				+ "<input type=\"hidden\" name=\"uid\" value=\"" + Backend.esc(Store.str(q.get("uid"))) + "\"/>"
				+ "<input type=\"hidden\" name=\"tid\" value=\"" + Backend.esc(typeId) + "\"/>");
		for (Map<String, Object> item : s.findAll("questionnaire_items", "type_id", typeId)) {
			String name = "q" + Store.str(item.get("qid"));
			b.append("<p>").append(Backend.esc(Store.str(item.get("question")))).append("</p>");
			Object options = item.get("options");
			if (options instanceof List && !((List<?>) options).isEmpty()) {
				for (Object o : (List<?>) options) {
					b.append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"").append(Backend.esc(Store.str(o)))
							.append("\"/>").append(Backend.esc(Store.str(o))).append("</label><br/>");
				}
			} else {
				b.append("<textarea name=\"").append(name).append("\"></textarea>");
			}
		}
		b.append("<input type=\"submit\" value=\"提交\"/></form>");
		return Backend.page("问卷调查", b.toString());
	}

	/** The form of survey.php: uid, tid and the answers q<qid>; one answer row per user. */
	static String surveySave(Store s, Map<String, String> q) {
		String typeId = Store.str(q.get("tid"));
		String uid = Store.str(q.get("uid"));
		if (s.find("questionnaires", "type_id", typeId) == null || s.user(uid) == null) {
			return Backend.page("问卷调查", "<p>提交失败</p>");
		}
		Map<String, Object> answers = Store.row();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (e.getKey().matches("q\\d+")) {
				answers.put(e.getKey(), e.getValue());
			}
		}
		s.list("questionnaire_answers").removeIf(a -> Store.same(a.get("type_id"), typeId) && Store.same(a.get("uid"), uid));
		s.add("questionnaire_answers", Store.row("type_id", typeId, "uid", uid, "answers", answers, "dateline", Store.now()));
		return Backend.page("问卷调查", "<p>提交成功，谢谢您的参与！</p>");
	}

	// ---- helpers ----

	/** A user's shown name: the nickname, else the user name; "" for no user. */
	static String name(Map<String, Object> u) {
		if (u == null) {
			return "";
		}
		String nick = Store.str(u.get("usernikename"));
		return nick.isEmpty() ? Store.str(u.get("username")) : nick;
	}

	static int goodCount(Store s, int idType, String tid) {
		int n = 0;
		for (Map<String, Object> g : s.findAll("goods", "tid", tid)) {
			if (Store.toInt(g.get("id_type"), -1) == idType) {
				n++;
			}
		}
		return n;
	}

	static boolean hasGood(Store s, int idType, String tid, String uid) {
		for (Map<String, Object> g : s.findAll("goods", "tid", tid)) {
			if (Store.toInt(g.get("id_type"), -1) == idType && Store.same(g.get("uid"), uid)) {
				return true;
			}
		}
		return false;
	}

	static boolean isFavorite(Store s, String tid, String uid) {
		for (Map<String, Object> f : s.findAll("topic_favorites", "tid", tid)) {
			if (Store.same(f.get("uid"), uid)) {
				return true;
			}
		}
		return false;
	}
}
