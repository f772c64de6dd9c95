/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the experts' Q&A (question.*) and its two web pages.
 *
 * Answers are written by the experts outside the app: the seed holds answered questions, and a
 * question asked through the app waits (state 1) until an expert answers it there.
 *
 * Store lists and settings:
 *   questions          tid, uid (the asker), expert_id ("0" until an expert takes a free question),
 *                      q_type (0 free, 1 booked with a chosen expert), message, age, sex, dateline,
 *                      state (1 waiting, 2 answered and not rated, 3 rated, 4 cancelled),
 *                      is_speed, speed_time, is_new (1: an answer the asker hasn't read),
 *                      recommend (1: in the daily recommendations), star, comment
 *   question_posts     pid, tid, uid, message, dateline: the thread; the asker's first post is
 *                      the question itself, the others are the expert's answers and follow-ups
 *   question_experts   uid (a user with user_title 25), title, department, good_at, vip (1: in
 *                      the members' list), hospital, certificate
 *   question_ads       picture, type (3 the expert list, 4 a recommendation page), type_id
 *   question_recomms   type_id, title, content: the recommendation pages
 *   question_queue     {minutes_per_question}: how long the experts take for one free question
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class QuestionHandlers {

	/** Follow-ups the asker may add after the expert's answers (XQuestionDetailFooter). */
	static final int MAX_FOLLOW_UPS = 5;
	/** A question is sped up only while its wait is longer than this (ExpertAskSuccessedActivity). */
	static final int SPEED_LIMIT_SECONDS = 30 * 60;

	static void register(Map<String, Req.Method> m) {
		m.put("question.getExpertAdPicture", QuestionHandlers::getExpertAdPicture);
		m.put("question.getMyQuestionLast", QuestionHandlers::getMyQuestionLast);
		m.put("question.getRecommendQuestionList", QuestionHandlers::getRecommendQuestionList);
		m.put("question.sendAskQuestion", QuestionHandlers::sendAskQuestion);
		m.put("question.getQuestionWait", QuestionHandlers::getQuestionWait);
		m.put("question.sendQuestionSpeed", QuestionHandlers::sendQuestionSpeed);
		m.put("question.getExpertList", QuestionHandlers::getExpertList);
		m.put("question.getExpertDetail", QuestionHandlers::getExpertDetail);
		m.put("question.getExpertQuestionList", QuestionHandlers::getExpertQuestionList);
		m.put("question.getQuestionDetailList", QuestionHandlers::getQuestionDetailList);
		m.put("question.sendReplyQuestion", QuestionHandlers::sendReplyQuestion);
		m.put("question.sendEvaluation", QuestionHandlers::sendEvaluation);
		m.put("question.getMyQuestionHistoryList", QuestionHandlers::getMyQuestionHistoryList);
		m.put("question.getQuestionPlazaList", QuestionHandlers::getQuestionPlazaList);
		Backend.PAGES.put("/pa_weixin/q_expert_attestation.php", QuestionHandlers::attestationPage);
		// the app opens it under HttpServerURL.baseServerURL, which MainApplication sets to the host
		Backend.PAGES.put("/yicheng_web/expert_recomm", QuestionHandlers::recommendPage);
	}

	// ---- expert home ----

	/** The ads of the expert home: picture, type, type_id. */
	static Object getExpertAdPicture(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : r.store.list("question_ads")) {
			ret.add(Store.row("picture", Store.str(ad.get("picture")), "type", Store.toInt(ad.get("type"), 0),
					"type_id", Store.str(ad.get("type_id"))));
		}
		return ret;
	}

	/**
	 * The caller's questions at a glance: unread_count (answers not read yet), last_content (the
	 * newest answer among them, "" when none) and message (the newest question). Nothing for a
	 * user who never asked.
	 */
	static Object getMyQuestionLast(Req r) {
		List<Map<String, Object>> mine = newestFirst(r.store.findAll("questions", "uid", r.uid()));
		if (mine.isEmpty()) {
			return new ArrayList<Object>();
		}
		int unread = 0;
		Map<String, Object> lastAnswer = null;
		for (Map<String, Object> q : mine) {
			if (Store.toInt(q.get("is_new"), 0) != 1) {
				continue;
			}
			unread++;
			for (Map<String, Object> p : posts(r.store, q)) {
				if (!Store.same(p.get("uid"), q.get("uid")) && (lastAnswer == null
						|| Store.millis(p.get("dateline")) > Store.millis(lastAnswer.get("dateline")))) {
					lastAnswer = p;
				}
			}
		}
		Map<String, Object> newest = mine.get(0);
		return Store.row("unread_count", unread,
				"last_content", lastAnswer == null ? "" : Store.str(lastAnswer.get("message")),
				"message", "最近的提问：" + Store.str(newest.get("message")) + "（" + stateName(newest) + "）");
	}

	/** The daily recommended questions (recommend 1), newest first: tid, subject. */
	static Object getRecommendQuestionList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : newestFirst(r.store.findAll("questions", "recommend", 1))) {
			ret.add(Store.row("tid", Store.str(q.get("tid")), "subject", Store.str(q.get("message"))));
		}
		return ret;
	}

	// ---- asking and waiting ----

	/**
	 * question, expert_id ("0": a free question for the queue; else a booked one, members only),
	 * age, sex. The question waits (state 1) for an expert. ret 1 with tid.
	 */
	static Object sendAskQuestion(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return Req.ret(0, "请先登录");
		}
		String text = r.str("question");
		if (text.isEmpty()) {
			return Req.ret(0, "请输入您的问题");
		}
		String expertId = r.str("expert_id").isEmpty() ? "0" : r.str("expert_id");
		boolean booked = !"0".equals(expertId);
		if (booked) {
			if (Store.toInt(u.get("user_mode"), 0) != 1) {
				return Req.ret(0, "您需要开通会员，才能预约专家");
			}
			if (r.store.find("question_experts", "uid", expertId) == null) {
				return Req.ret(0, "专家不存在");
			}
		}
		String tid = r.store.nextId("questions", "tid");
		String now = Store.now();
		r.store.add("questions", Store.row("tid", tid, "uid", r.uid(), "expert_id", expertId, "q_type", booked ? 1 : 0,
				"message", text, "age", r.str("age"), "sex", r.str("sex"), "dateline", now, "state", 1,
				"is_speed", 0, "speed_time", "", "is_new", 0, "recommend", 0, "star", 0, "comment", ""));
		addPost(r.store, tid, r.uid(), text);
		Map<String, Object> ret = Req.ret(1, "提交成功");
		ret.put("tid", tid);
		return ret;
	}

	/** question_id: the caller's place in the free queue (see waitRow). */
	static Object getQuestionWait(Req r) {
		Map<String, Object> q = r.store.find("questions", "tid", r.str("question_id"));
		if (q == null || !Store.same(q.get("uid"), r.uid())) {
			return new ArrayList<Object>();
		}
		return waitRow(r.store, q);
	}

	/**
	 * question_id: a member moves a waiting free question of theirs ahead of the questions not
	 * sped up, while its wait is over 30 minutes. ret 1 with the new wait fields; else ret 0, msg.
	 */
	static Object sendQuestionSpeed(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> q = r.store.find("questions", "tid", r.str("question_id"));
		if (u == null || q == null || !Store.same(q.get("uid"), r.uid())) {
			return Req.ret(0, "问题不存在");
		}
		if (Store.toInt(u.get("user_mode"), 0) != 1) {
			return Req.ret(0, "您需要开通会员，才能加速");
		}
		if (Store.toInt(q.get("state"), 0) != 1 || Store.toInt(q.get("q_type"), 0) != 0) {
			return Req.ret(0, "问题不在排队中");
		}
		if (Store.toInt(q.get("is_speed"), 0) == 1) {
			return Req.ret(0, "问题已经加速了");
		}
		if (Store.toInt(waitRow(r.store, q).get("wait_time_start"), 0) <= SPEED_LIMIT_SECONDS) {
			return Req.ret(0, "等待时间小于30分钟，不需加速");
		}
		q.put("is_speed", 1);
		q.put("speed_time", Store.now());
		Map<String, Object> ret = waitRow(r.store, q);
		ret.put("ret", 1);
		ret.put("msg", "加速成功");
		return ret;
	}

	/**
	 * The free queue: waiting free questions, the sped-up ones first (by the time they were sped
	 * up), then the others by the time asked. wait_count: questions ahead; speed_count: sped-up
	 * questions in the queue; is_speed; wait_time_start: seconds still to wait, each question
	 * ahead and this one taking minutes_per_question, less the time waited so far.
	 */
	static Map<String, Object> waitRow(Store s, Map<String, Object> q) {
		List<Map<String, Object>> queue = new ArrayList<Map<String, Object>>();
		int speeded = 0;
		for (Map<String, Object> w : s.list("questions")) {
			if (Store.toInt(w.get("state"), 0) == 1 && Store.toInt(w.get("q_type"), 0) == 0) {
				queue.add(w);
				speeded += Store.toInt(w.get("is_speed"), 0);
			}
		}
		queue.sort(Comparator.<Map<String, Object>>comparingInt(w -> -Store.toInt(w.get("is_speed"), 0))
				.thenComparingLong(w -> Store.millis(Store.toInt(w.get("is_speed"), 0) == 1 ? w.get("speed_time") : w.get("dateline")))
				.thenComparingLong(w -> Store.toLong(w.get("tid"), 0)));
		int ahead = Math.max(0, queue.indexOf(q));
		long perQuestion = Store.toLong(s.object("question_queue").get("minutes_per_question"), 20) * 60;
		long waited = Math.max(0, (System.currentTimeMillis() - Store.millis(q.get("dateline"))) / 1000);
		long wait = Store.toInt(q.get("state"), 0) == 1 ? Math.max(0, (ahead + 1) * perQuestion - waited) : 0;
		return Store.row("wait_count", ahead, "speed_count", speeded, "is_speed", Store.toInt(q.get("is_speed"), 0),
				"wait_time_start", wait);
	}

	// ---- experts ----

	/** type 0: the experts members can book (vip 1); any other type: all experts. */
	static Object getExpertList(Req r) {
		boolean vip = r.integer("type", 0) == 0;
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : r.store.list("question_experts")) {
			if (!vip || Store.toInt(e.get("vip"), 0) == 1) {
				ret.add(expertRow(r.store, e));
			}
		}
		return r.page(ret);
	}

	/** expert_id: uid, author, user_title, department, message, user_sign; nothing when unknown. */
	static Object getExpertDetail(Req r) {
		Map<String, Object> e = r.store.find("question_experts", "uid", r.str("expert_id"));
		return e == null ? new ArrayList<Object>() : expertRow(r.store, e);
	}

	static Map<String, Object> expertRow(Store s, Map<String, Object> e) {
		Map<String, Object> u = s.user(Store.str(e.get("uid")));
		return Store.row("uid", Store.str(e.get("uid")), "author", u == null ? "" : Store.str(u.get("usernikename")),
				"user_title", Store.str(e.get("title")), "department", Store.str(e.get("department")),
				"message", Store.str(e.get("good_at")), "user_sign", u == null ? "" : Store.str(u.get("usersign")));
	}

	/**
	 * expert_id: the questions this expert answered that their askers rated, newest first: tid,
	 * message, dateline, q_type, ask_uid, ask_username, ask_star, ask_content (the rating's text).
	 */
	static Object getExpertQuestionList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : newestFirst(r.store.findAll("questions", "expert_id", r.str("expert_id")))) {
			if (Store.toInt(q.get("state"), 0) == 3) {
				ret.add(Store.row("tid", Store.str(q.get("tid")), "message", Store.str(q.get("message")),
						"dateline", Store.str(q.get("dateline")), "q_type", Store.toInt(q.get("q_type"), 0),
						"ask_uid", Store.str(q.get("uid")), "ask_username", nick(r.store, q.get("uid")),
						"ask_star", Store.toInt(q.get("star"), 0), "ask_content", Store.str(q.get("comment"))));
			}
		}
		return r.page(ret);
	}

	// ---- a question's thread ----

	/**
	 * tid, type (0 my history, 1 recommended or an expert's room, 2 the plaza): state and
	 * replay_list (pid, uid, name, message, dateline, position) in order. To anyone but the asker
	 * an answered question is closed (state 3). The asker reading it clears its new-answer flag.
	 */
	static Object getQuestionDetailList(Req r) {
		Map<String, Object> q = r.store.find("questions", "tid", r.str("tid"));
		if (q == null) {
			return Store.row("state", 4, "replay_list", new ArrayList<Object>());
		}
		boolean asker = Store.same(q.get("uid"), r.uid());
		int state = Store.toInt(q.get("state"), 0);
		if (asker) {
			q.put("is_new", 0);
		} else if (state == 2) {
			state = 3;
		}
		long after = r.params.containsKey("start_pid") ? Store.toLong(r.params.get("start_pid"), 0) : 0;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int position = 0;
		for (Map<String, Object> p : posts(r.store, q)) {
			position++;
			if (Store.toLong(p.get("pid"), 0) > after) {
				list.add(Store.row("pid", Store.str(p.get("pid")), "uid", Store.str(p.get("uid")),
						"name", nick(r.store, p.get("uid")), "message", Store.str(p.get("message")),
						"dateline", Store.str(p.get("dateline")), "position", String.valueOf(position)));
			}
		}
		return Store.row("state", state, "replay_list", list);
	}

	/**
	 * question_id, content: the asker's follow-up to a question still open (state 1 or 2), at most
	 * MAX_FOLLOW_UPS answered ones. ret 1 with pid; ret 0, msg when refused.
	 */
	static Object sendReplyQuestion(Req r) {
		Map<String, Object> q = r.store.find("questions", "tid", r.str("question_id"));
		if (q == null || !Store.same(q.get("uid"), r.uid())) {
			return Req.ret(0, "只有提问者可以追问");
		}
		int state = Store.toInt(q.get("state"), 0);
		if (state != 1 && state != 2) {
			return Req.ret(0, "问题已关闭");
		}
		if (r.str("content").isEmpty()) {
			return Req.ret(0, "请输入追问的内容");
		}
		List<Map<String, Object>> posts = posts(r.store, q);
		int answered = 0;
		for (int i = 0; i + 1 < posts.size(); i++) {
			if (Store.same(posts.get(i).get("uid"), q.get("uid")) && !Store.same(posts.get(i + 1).get("uid"), q.get("uid"))) {
				answered++;
			}
		}
		if (answered >= MAX_FOLLOW_UPS) {
			return Req.ret(0, "您已经没有可以追问的机会了");
		}
		Map<String, Object> ret = Req.ret(1, "发送成功");
		ret.put("pid", addPost(r.store, Store.str(q.get("tid")), r.uid(), r.str("content")));
		return ret;
	}

	/**
	 * tid, expert_id, star (1-5), message: the asker rates the answer of a question answered and
	 * not yet rated (state 2), which then is closed (state 3). ret 1; ret 0, msg when refused.
	 */
	static Object sendEvaluation(Req r) {
		Map<String, Object> q = r.store.find("questions", "tid", r.str("tid"));
		if (q == null || !Store.same(q.get("uid"), r.uid())) {
			return Req.ret(0, "只有提问者可以评价");
		}
		if (Store.toInt(q.get("state"), 0) != 2) {
			return Req.ret(0, "该问题不能评价");
		}
		int star = r.integer("star", 0);
		if (star < 1 || star > 5) {
			return Req.ret(0, "请选择星级");
		}
		q.put("state", 3);
		q.put("star", star);
		q.put("comment", r.str("message"));
		q.put("evaluated_time", Store.now());
		return Req.ret(1, "评价成功");
	}

	// ---- lists ----

	/**
	 * The caller's questions, newest first: tid, message, dateline, state, q_type, is_speed,
	 * private_read (a new answer), expert_id, expert_name, last_time, last_content.
	 */
	static Object getMyQuestionHistoryList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : newestFirst(r.store.findAll("questions", "uid", r.uid()))) {
			List<Map<String, Object>> posts = posts(r.store, q);
			Map<String, Object> last = posts.isEmpty() ? Store.row() : posts.get(posts.size() - 1);
			ret.add(Store.row("tid", Store.str(q.get("tid")), "message", Store.str(q.get("message")),
					"dateline", Store.str(q.get("dateline")), "state", Store.toInt(q.get("state"), 0),
					"q_type", Store.toInt(q.get("q_type"), 0), "is_speed", Store.toInt(q.get("is_speed"), 0),
					"private_read", Store.toInt(q.get("is_new"), 0), "expert_id", Store.str(q.get("expert_id")),
					"expert_name", nick(r.store, q.get("expert_id")), "last_time", Store.str(last.get("dateline")),
					"last_content", Store.str(last.get("message"))));
		}
		return r.page(ret);
	}

	/**
	 * The plaza: answered free questions of everyone, newest first: tid, message, dateline,
	 * baby_age, ask_uid, ask_username, baby_sex (the age and sex given when asking).
	 */
	static Object getQuestionPlazaList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : newestFirst(r.store.list("questions"))) {
			int state = Store.toInt(q.get("state"), 0);
			if ((state == 2 || state == 3) && Store.toInt(q.get("q_type"), 0) == 0) {
				ret.add(Store.row("tid", Store.str(q.get("tid")), "message", Store.str(q.get("message")),
						"dateline", Store.str(q.get("dateline")), "baby_age", Store.toInt(q.get("age"), 0),
						"ask_uid", Store.str(q.get("uid")), "ask_username", nick(r.store, q.get("uid")),
						"baby_sex", Store.str(q.get("sex"))));
			}
		}
		return r.page(ret);
	}

	// ---- web pages ----

	/** uid, expert_id: the expert's certification. */
	static String attestationPage(Store s, Map<String, String> query) {
		Map<String, Object> e = s.find("question_experts", "uid", query.get("expert_id"));
		if (e == null) {
			return Backend.page("专家认证", "<p>没有找到这位专家的认证信息</p>");
		}
		return Backend.page("专家认证", "<p>" + Backend.esc(nick(s, e.get("uid"))) + " " + Backend.esc(e.get("title")) + "</p><p>"
				+ Backend.esc(e.get("hospital")) + " " + Backend.esc(e.get("department")) + "</p><p>擅长：" + Backend.esc(e.get("good_at"))
				+ "</p><p>" + Backend.esc(e.get("certificate")) + "</p>");
	}

	/** uid, type_id: a recommendation page of the expert home's ads. */
	static String recommendPage(Store s, Map<String, String> query) {
		Map<String, Object> p = s.find("question_recomms", "type_id", query.get("type_id"));
		if (p == null) {
			return Backend.page("推荐内容", "<p>内容不存在</p>");
		}
		return Backend.page(Store.str(p.get("title")), "<p>" + Backend.esc(p.get("content")) + "</p>");
	}

	// ---- helpers ----

	/** The posts of a question in order. */
	static List<Map<String, Object>> posts(Store s, Map<String, Object> q) {
		List<Map<String, Object>> posts = s.findAll("question_posts", "tid", q.get("tid"));
		posts.sort(Comparator.comparingLong(p -> Store.toLong(p.get("pid"), 0)));
		return posts;
	}

	static String addPost(Store s, String tid, String uid, String message) {
		String pid = s.nextId("question_posts", "pid");
		s.add("question_posts", Store.row("pid", pid, "tid", tid, "uid", uid, "message", message, "dateline", Store.now()));
		return pid;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		sorted.sort(Comparator.<Map<String, Object>>comparingLong(q -> Store.millis(q.get("dateline")))
				.thenComparingLong(q -> Store.toLong(q.get("tid"), 0)).reversed());
		return sorted;
	}

	static String nick(Store s, Object uid) {
		Map<String, Object> u = s.user(Store.str(uid));
		return u == null ? "" : Store.str(u.get("usernikename"));
	}

	static String stateName(Map<String, Object> q) {
		switch (Store.toInt(q.get("state"), 0)) {
		case 2:
			return "已回答";
		case 3:
			return "已评价";
		case 4:
			return "已取消";
		default:
			return "等待回答";
		}
	}
}
