/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the kindergarten leader's jobs (kids.*: notices, news, messages, ratings,
 * statistics), and the leader's statistics pages.
 *
 * What teachers and the leader send lives in the store's "kid_infos": tid, kid, rid (the class;
 * "0" = the whole kindergarten), uid (the sender), type (1 动态 news, 2 教学园地 class notice, 3
 * 工作安排 the leader's work arrangement for all teachers), message, attachment (a path under
 * HttpServerURL.serverKidPic), dateline, good_count, read_uids (who has read it). Who a row goes
 * to: TeacherHandlers.recipients.
 */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class LeaderHandlers {

	/** Home tiles whose new-item count a delivery raises (CommonHandlers.kidFunNewCount). */
	static final int TILE_WORK_ARRANGEMENT = 34;
	static final int TILE_CLASS_NEWS = 20;
	/** The type of a teacher–parent conversation in the leader's lists (below 4: a kid_infos row). */
	static final int MAIL_TYPE = 4;

	static void register(Map<String, Req.Method> m) {
		m.put("kids.sendKidBulletin", LeaderHandlers::sendKidBulletin);
		m.put("kids.sendBabyStatusLeader", LeaderHandlers::sendBabyStatusLeader);
		m.put("kids.getLeaderTeacherMailList", LeaderHandlers::getLeaderTeacherMailList);
		m.put("kids.getRatingActiveList", LeaderHandlers::getRatingActiveList);
		UploadHandlers.UPLOADS.put("newKidsLeaderIsPic", LeaderHandlers::newKidsLeaderIsPic);
		Backend.PAGES.put("/pa_weixin/kids_stats_checkin_day.php", LeaderHandlers::checkinDayPage);
		Backend.PAGES.put("/pa_weixin/kids_stats_checkin_month.php", LeaderHandlers::checkinMonthPage);
		Backend.PAGES.put("/pa_weixin/kids_stats_rating_good.php", LeaderHandlers::ratingGoodPage);
	}

	/** The user row when it is a kindergarten's leader (user_classes 1), else null. */
	static Map<String, Object> leader(Store s, String uid) {
		Map<String, Object> u = s.user(uid);
		return u != null && Store.toInt(u.get("user_classes"), 0) == 1 ? u : null;
	}

	/**
	 * content, rid "0", kid: a work arrangement (type 3) for all the teachers of the leader's
	 * kindergarten, whose 工作安排 tile counts it as new.
	 */
	static Object sendKidBulletin(Req r) {
		Map<String, Object> u = leader(r.store, r.uid());
		if (u == null || !Store.same(u.get("kid"), r.str("kid"))) {
			return Req.ret(0, "失败，只有园长可以发送");
		}
		if (r.str("content").isEmpty()) {
			return Req.ret(0, "失败，内容不能为空");
		}
		addInfo(r.store, u, "0", 3, r.str("content"), "");
		for (Map<String, Object> t : r.store.findAll("users", "kid", u.get("kid"))) {
			if (Store.toInt(t.get("user_classes"), 0) == 2) {
				raiseNews(r.store, Store.str(t.get("uid")), TILE_WORK_ARRANGEMENT);
			}
		}
		return Req.ret(1, "成功");
	}

	/** rid ("0" = the whole kindergarten), content: news (type 1) from the leader, no picture. */
	static Object sendBabyStatusLeader(Req r) throws IOException {
		return sendNews(r.store, r.uid(), r.str("rid"), r.str("content"), null);
	}

	/** newKidsLeaderIsPic: rid, content, file: the same news with its picture. */
	static Object newKidsLeaderIsPic(Store s, Multipart mp) throws Exception {
		return sendNews(s, Store.str(mp.fields.get("uid")), Store.str(mp.fields.get("rid")).trim(),
				Store.str(mp.fields.get("content")).trim(), UploadHandlers.picture(mp));
	}

	/**
	 * News to one class of the leader's kindergarten or to all of it: its parents' 班级动态 tile
	 * counts it as new.
	 */
	static Object sendNews(Store s, String uid, String rid, String content, Multipart.FilePart pic) throws IOException {
		Map<String, Object> u = leader(s, uid);
		if (u == null) {
			return Req.ret(0, "失败，只有园长可以发送");
		}
		Map<String, Object> cls = s.find("classes", "rid", rid);
		if (!"0".equals(rid) && (cls == null || !Store.same(cls.get("kid"), u.get("kid")))) {
			return Req.ret(0, "失败，请选择班级");
		}
		if (content.isEmpty()) {
			return Req.ret(0, "失败，内容不能为空");
		}
		String attachment = "";
		if (pic != null) {
			attachment = UploadHandlers.save(s, "bbs/data/attachment/kidsPhotos/kids/", pic).substring("bbs/data/attachment/kidsPhotos/".length());
		}
		addInfo(s, u, rid, 1, content, attachment);
		for (String parent : parents(s, Store.str(u.get("kid")), rid)) {
			raiseNews(s, parent, TILE_CLASS_NEWS);
		}
		return Req.ret(1, "成功");
	}

	static void addInfo(Store s, Map<String, Object> sender, String rid, int type, String message, String attachment) {
		s.add("kid_infos", Store.row("tid", s.nextId("kid_infos", "tid"), "kid", Store.str(sender.get("kid")), "rid", rid,
				"uid", Store.str(sender.get("uid")), "type", type, "message", message, "attachment", attachment,
				"dateline", Store.now(), "good_count", 0, "read_uids", new ArrayList<Object>()));
	}

	/** One more new item behind a home tile for a user ("kid_fun_news": uid, type_id, count). */
	static void raiseNews(Store s, String uid, int typeId) {
		for (Map<String, Object> row : s.findAll("kid_fun_news", "uid", uid)) {
			if (Store.toInt(row.get("type_id"), -1) == typeId) {
				row.put("count", Store.toInt(row.get("count"), 0) + 1);
				return;
			}
		}
		s.add("kid_fun_news", Store.row("uid", uid, "type_id", typeId, "count", 1));
	}

	/** The uids of the parents with a child in class rid ("0": anywhere in kindergarten kid). */
	static List<String> parents(Store s, String kid, String rid) {
		List<String> ret = new ArrayList<String>();
		for (Map<String, Object> baby : s.findAll("babies", "kid", kid)) {
			String uid = Store.str(baby.get("uid"));
			if (("0".equals(rid) || Store.same(baby.get("rid"), rid)) && !ret.contains(uid)) {
				ret.add(uid);
			}
		}
		return ret;
	}

	/** Whether a row's dateline lies in [begin, end] (days, "yyyy-MM-dd"); empty bounds are open. */
	static boolean inRange(Object dateline, String begin, String end) {
		String day = Store.str(dateline);
		day = day.length() > 10 ? day.substring(0, 10) : day;
		return (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
	}

	/**
	 * News and notices (types 1, 2) the teachers sent to class rid, newest first, in the dateline
	 * range when given.
	 */
	static List<Map<String, Object>> teacherInfos(Store s, String rid, String begin, String end) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> info : s.findAll("kid_infos", "rid", rid)) {
			Map<String, Object> sender = s.user(Store.str(info.get("uid")));
			int type = Store.toInt(info.get("type"), 0);
			if ((type == 1 || type == 2) && sender != null && Store.toInt(sender.get("user_classes"), 0) == 2
					&& inRange(info.get("dateline"), begin, end)) {
				ret.add(info);
			}
		}
		Collections.reverse(ret);
		return ret;
	}

	/**
	 * rid, type (1: the teachers' news and notices of the class, with how many have read each; 2:
	 * the conversations of the class's parents with teachers (KidsHandlers' "kid_mails" of
	 * send_type 2), the latest first, each with its last mail, its plid and both people, type
	 * MAIL_TYPE), dateline_begin, dateline_end (type 1), paged. Only the class's kindergarten leader.
	 */
	static Object getLeaderTeacherMailList(Req r) {
		Map<String, Object> u = leader(r.store, r.uid());
		Map<String, Object> cls = r.store.find("classes", "rid", r.str("rid"));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null || cls == null || !Store.same(cls.get("kid"), u.get("kid"))) {
			return ret;
		}
		String rid = r.str("rid");
		if (r.integer("type", 1) == 1) {
			for (Map<String, Object> info : teacherInfos(r.store, rid, r.str("dateline_begin"), r.str("dateline_end"))) {
				Map<String, Object> row = TeacherHandlers.infoRow(r.store, info, r.uid());
				row.put("teacher_id", Store.str(info.get("uid")));
				row.put("teacher_name", Store.str(r.store.user(Store.str(info.get("uid"))).get("usernikename")));
				ret.add(row);
			}
		} else {
			List<String> parents = parents(r.store, Store.str(u.get("kid")), rid);
			List<String> plids = new ArrayList<String>();
			List<Map<String, Object>> mails = r.store.findAll("kid_mails", "send_type", 2);
			for (int i = mails.size() - 1; i >= 0; i--) {
				Map<String, Object> mail = mails.get(i);
				boolean fromParent = parents.contains(Store.str(mail.get("uid")));
				Map<String, Object> teacher = r.store.user(Store.str(mail.get(fromParent ? "to_uid" : "uid")));
				Map<String, Object> parent = r.store.user(Store.str(mail.get(fromParent ? "uid" : "to_uid")));
				if ((fromParent || parents.contains(Store.str(mail.get("to_uid")))) && teacher != null && parent != null
						&& !plids.contains(Store.str(mail.get("plid")))) {
					plids.add(Store.str(mail.get("plid")));
					ret.add(Store.row("tid", Store.str(mail.get("tid")), "type", MAIL_TYPE, "plid", Store.str(mail.get("plid")),
							"message", Store.str(mail.get("message")), "dateline", Store.str(mail.get("dateline")), "is_read", 0,
							"teacher_id", Store.str(teacher.get("uid")), "teacher_name", Store.str(teacher.get("usernikename")),
							"parent_id", Store.str(parent.get("uid")), "parent_name", Store.str(parent.get("usernikename"))));
				}
			}
		}
		return r.page(ret);
	}

	/**
	 * dateline_begin, dateline_end (a week): the classes of the leader's kindergarten by the number
	 * of news and notices their teachers sent that week, most first: rid, rid_name, num. Paged.
	 */
	static Object getRatingActiveList(Req r) {
		Map<String, Object> u = leader(r.store, r.uid());
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return ret;
		}
		for (Map<String, Object> c : r.store.findAll("classes", "kid", u.get("kid"))) {
			int num = teacherInfos(r.store, Store.str(c.get("rid")), r.str("dateline_begin"), r.str("dateline_end")).size();
			ret.add(Store.row("rid", Store.str(c.get("rid")), "rid_name", Store.str(c.get("kid_classname")), "num", num));
		}
		ret.sort((a, b) -> Store.toInt(b.get("num"), 0) - Store.toInt(a.get("num"), 0));
		return r.page(ret);
	}

	// ---- the leader's statistics pages (KidsLeaderWholeGardenCheckin, KidsLeaderTeacherRating) ----

	/**
	 * The check-ins of a class ("checkins", written by the teacher's kids.sendCheckinData: rid,
	 * baby_id, dateline "yyyy-MM-dd", baby_state 1 到 / 2 未到) on the days starting with prefix.
	 */
	static List<Map<String, Object>> checkins(Store s, String rid, String prefix) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.findAll("checkins", "rid", rid)) {
			if (Store.str(c.get("dateline")).startsWith(prefix)) {
				ret.add(c);
			}
		}
		return ret;
	}

	/** ?uid=: today's check-in of each class of the leader's kindergarten. */
	static String checkinDayPage(Store s, Map<String, String> q) {
		Map<String, Object> u = leader(s, q.get("uid"));
		if (u == null) {
			return Backend.page("全园签到", new StringBuilder("<p>只有园长可以查看</p>"));
		}
		String day = Store.today();
		StringBuilder b = new StringBuilder("<p>" + day + "</p><table><tr><th>班级</th><th>应到</th><th>实到</th><th>未到</th><th>未签到</th></tr>");
		for (Map<String, Object> c : s.findAll("classes", "kid", u.get("kid"))) {
			String rid = Store.str(c.get("rid"));
			int babies = s.findAll("babies", "rid", rid).size();
			int in = 0;
			int out = 0;
			for (Map<String, Object> ci : checkins(s, rid, day)) {
				in += Store.toInt(ci.get("baby_state"), 0) == 1 ? 1 : 0;
				out += Store.toInt(ci.get("baby_state"), 0) == 2 ? 1 : 0;
			}
			b.append("<tr><td>" + Backend.esc(c.get("kid_classname")) + "</td><td>" + babies + "</td><td>" + in + "</td><td>" + out
					+ "</td><td>" + Math.max(0, babies - in - out) + "</td></tr>");
		}
		return Backend.page("全园签到（按日）", b.append("</table>"));
	}

	/** ?uid=: this month's check-in of each class: days checked, arrivals, absences. */
	static String checkinMonthPage(Store s, Map<String, String> q) {
		Map<String, Object> u = leader(s, q.get("uid"));
		if (u == null) {
			return Backend.page("全园签到", new StringBuilder("<p>只有园长可以查看</p>"));
		}
		String month = Store.today().substring(0, 7);
		StringBuilder b = new StringBuilder("<p>" + month + "</p><table><tr><th>班级</th><th>签到天数</th><th>到园人次</th><th>未到人次</th></tr>");
		for (Map<String, Object> c : s.findAll("classes", "kid", u.get("kid"))) {
			List<String> days = new ArrayList<String>();
			int in = 0;
			int out = 0;
			for (Map<String, Object> ci : checkins(s, Store.str(c.get("rid")), month)) {
				if (!days.contains(Store.str(ci.get("dateline")))) {
					days.add(Store.str(ci.get("dateline")));
				}
				in += Store.toInt(ci.get("baby_state"), 0) == 1 ? 1 : 0;
				out += Store.toInt(ci.get("baby_state"), 0) == 2 ? 1 : 0;
			}
			b.append("<tr><td>" + Backend.esc(c.get("kid_classname")) + "</td><td>" + days.size() + "</td><td>" + in + "</td><td>" + out + "</td></tr>");
		}
		return Backend.page("全园签到（按月）", b.append("</table>"));
	}

	/** ?uid=: the classes of the leader's kindergarten by the likes their teachers' posts got. */
	static String ratingGoodPage(Store s, Map<String, String> q) {
		Map<String, Object> u = leader(s, q.get("uid"));
		if (u == null) {
			return Backend.page("最受好评", new StringBuilder("<p>只有园长可以查看</p>"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.findAll("classes", "kid", u.get("kid"))) {
			int good = 0;
			for (Map<String, Object> info : teacherInfos(s, Store.str(c.get("rid")), "", "")) {
				good += Store.toInt(info.get("good_count"), 0);
			}
			Map<String, Object> teacher = s.user(Store.str(c.get("teacher_id")));
			rows.add(Store.row("name", c.get("kid_classname"), "teacher", teacher == null ? "" : teacher.get("usernikename"), "good", good));
		}
		rows.sort((a, b) -> Store.toInt(b.get("good"), 0) - Store.toInt(a.get("good"), 0));
		StringBuilder b = new StringBuilder("<table><tr><th>班级</th><th>老师</th><th>获赞</th></tr>");
		for (Map<String, Object> row : rows) {
			b.append("<tr><td>" + Backend.esc(row.get("name")) + "</td><td>" + Backend.esc(row.get("teacher")) + "</td><td>" + row.get("good") + "</td></tr>");
		}
		return Backend.page("最受好评", b.append("</table>"));
	}
}
