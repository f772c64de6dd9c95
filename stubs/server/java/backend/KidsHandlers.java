/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Kindergarten methods (kids.*) on the store's "kindergartens" (kid), "classes" (rid,
 * kid, kid_code), "babies" (baby_id, uid of the parent, kid, rid) and the users' roles: linking
 * an account, the home header, a parent's news list, the chats of parents, teachers and the
 * leader (text, and voice through the upload sendPrivateVoice), the weekly menu and course plan,
 * and the pages of the garden and of a child's check-ins.
 *
 * Store lists (besides LeaderHandlers' "kid_infos", TeacherHandlers' "checkins" and albums):
 *   kid_mails          tid, plid (the conversation), send_type (1 parent–leader, 2 parent–teacher,
 *                      3 teacher–leader), uid (the sender), to_uid, type (0 text, 1 voice),
 *                      message (the text, or the voice file's path under the BBS host, as
 *                      HttpServerURL.serverKidMedia + message), filetime (seconds), is_read (0 until
 *                      to_uid opens the conversation), voice_read (0 until to_uid plays it), dateline
 *   kid_weeks          rid, week_type (0 食谱, 1 课程), day (0 Monday .. 6 Sunday), name, content
 * A delivered mail counts as new behind the receiver's chat tile (see mailTile) in "kid_fun_news";
 * opening the conversation takes it off again. (common.sendRecommendRecord, which the home's
 * sentence calls, is MemberHandlers'.)
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class KidsHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("kids.checkKidsCode", KidsHandlers::checkKidsCode);
		m.put("kids.changeKids", KidsHandlers::changeKids);
		m.put("kids.getKidMessage", KidsHandlers::getKidMessage);
		m.put("kids.getKidsClassList", KidsHandlers::getKidsClassList);
		m.put("kids.getKidInfoAndBulletList", KidsHandlers::getKidInfoAndBulletList);
		m.put("kids.getParentMailList", KidsHandlers::getParentMailList);
		m.put("kids.sendPrivate", KidsHandlers::sendPrivate);
		m.put("kids.sendPrivateVoiceRead", KidsHandlers::sendPrivateVoiceRead);
		m.put("kids.getWeekList", KidsHandlers::getWeekList);
		m.put("common.setCommIsRead", KidsHandlers::setCommIsRead);
		UploadHandlers.UPLOADS.put("sendPrivateVoice", KidsHandlers::sendPrivateVoice);
		Backend.PAGES.put("/pa_weixin/kids_content.php", KidsHandlers::gardenPage);
		Backend.PAGES.put("/pa_weixin/kids_checkin.php", KidsHandlers::checkinPage);
	}

	static int role(Map<String, Object> u) {
		return u == null ? 0 : Store.toInt(u.get("user_classes"), 0);
	}

	/** The leader (user_classes 1) of kindergarten kid, or null. */
	static Map<String, Object> leaderOf(Store s, Object kid) {
		for (Map<String, Object> u : s.findAll("users", "kid", kid)) {
			if (role(u) == 1) {
				return u;
			}
		}
		return null;
	}

	/** Takes up to n new items off a user's home tile ("kid_fun_news"). */
	static void lowerNews(Store s, String uid, int typeId, int n) {
		for (Map<String, Object> row : s.findAll("kid_fun_news", "uid", uid)) {
			if (Store.toInt(row.get("type_id"), -1) == typeId) {
				row.put("count", Math.max(0, Store.toInt(row.get("count"), 0) - n));
			}
		}
	}

	/**
	 * kid_code: the 6-letter code of a class. ret 1 with rid, kid, kid_name, kid_classname; ret 2
	 * when the caller is already linked to a kindergarten; ret 0 for an unknown code.
	 */
	static Object checkKidsCode(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return Req.ret(0, "失败，请先登录");
		}
		if (Store.toInt(u.get("user_classes"), 0) != 0) {
			return Req.ret(2, "已经转过家园通了，不可以重复转");
		}
		Map<String, Object> cls = null;
		for (Map<String, Object> c : r.store.list("classes")) {
			if (Store.str(c.get("kid_code")).equalsIgnoreCase(r.str("kid_code"))) {
				cls = c;
			}
		}
		if (cls == null) {
			return Req.ret(0, "失败，幼儿园代码不存在");
		}
		Map<String, Object> garden = r.store.find("kindergartens", "kid", cls.get("kid"));
		Map<String, Object> ret = Req.ret(1, "成功");
		ret.put("rid", Store.str(cls.get("rid")));
		ret.put("kid", Store.str(cls.get("kid")));
		ret.put("kid_name", garden == null ? "" : Store.str(garden.get("kid_name")));
		ret.put("kid_classname", Store.str(cls.get("kid_classname")));
		return ret;
	}

	/**
	 * baby_name, baby_sex, baby_birthday, rid: the caller becomes a parent (user_classes 3) of a
	 * new child in that class. ret 1 with user_classes, is_newmsg, user_mode, kid, rid.
	 */
	static Object changeKids(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return Req.ret(0, "失败，请先登录");
		}
		if (Store.toInt(u.get("user_classes"), 0) != 0) {
			return Req.ret(0, "失败，已经是家园通用户");
		}
		Map<String, Object> cls = r.store.find("classes", "rid", r.str("rid"));
		if (cls == null) {
			return Req.ret(0, "失败，班级不存在");
		}
		if (r.str("baby_name").isEmpty()) {
			return Req.ret(0, "失败，请填写宝宝姓名");
		}
		String kid = Store.str(cls.get("kid"));
		String rid = Store.str(cls.get("rid"));
		r.store.add("babies", Store.row("baby_id", r.store.nextId("babies", "baby_id"), "uid", r.uid(),
				"kid", kid, "rid", rid, "baby_name", r.str("baby_name"), "baby_sex", r.str("baby_sex"),
				"baby_birthday", r.str("baby_birthday"), "dateline", Store.now()));
		u.put("user_classes", 3);
		u.put("kid", kid);
		u.put("rid", rid);
		if (Store.str(u.get("baby_sex")).isEmpty()) {
			u.put("baby_sex", r.str("baby_sex"));
			u.put("babybirthday", r.str("baby_birthday"));
		}
		Map<String, Object> ret = Req.ret(1, "成功");
		ret.put("user_classes", 3);
		ret.put("is_newmsg", CommonHandlers.kidFunNewCount(r.store, r.uid()));
		ret.put("user_mode", Store.toInt(u.get("user_mode"), 0));
		ret.put("kid", kid);
		ret.put("rid", rid);
		return ret;
	}

	/**
	 * kid, rid (the caller's own when not sent): kid_name, kid_logo, kid_bg of the kindergarten,
	 * kid_classname of the class, and user_name: a parent's child's name, anyone else's nickname.
	 * An empty object when the kindergarten is unknown.
	 */
	static Object getKidMessage(Req r) {
		Map<String, Object> u = r.user();
		String kid = r.str("kid");
		String rid = r.str("rid");
		if (u != null) {
			kid = kid.isEmpty() ? Store.str(u.get("kid")) : kid;
			rid = rid.isEmpty() ? Store.str(u.get("rid")) : rid;
		}
		Map<String, Object> garden = r.store.find("kindergartens", "kid", kid);
		if (garden == null) {
			return Store.row();
		}
		Map<String, Object> cls = r.store.find("classes", "rid", rid);
		String name = u == null ? "" : Store.str(u.get("usernikename"));
		if (u != null && Store.toInt(u.get("user_classes"), 0) == 3) {
			for (Map<String, Object> baby : r.store.findAll("babies", "uid", r.uid())) {
				if (Store.same(baby.get("rid"), rid)) {
					name = Store.str(baby.get("baby_name"));
				}
			}
		}
		return Store.row("kid_name", Store.str(garden.get("kid_name")), "kid_logo", Store.str(garden.get("kid_logo")),
				"kid_bg", Store.str(garden.get("kid_bg")),
				"kid_classname", cls == null ? "" : Store.str(cls.get("kid_classname")), "user_name", name);
	}

	/** kid: its classes (rid, kid_classname, kid_code, teacher_id, kid_teachername), paged. */
	static Object getKidsClassList(Req r) {
		Map<String, Object> u = r.user();
		String kid = r.str("kid");
		if (kid.isEmpty() && u != null) {
			kid = Store.str(u.get("kid"));
		}
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : r.store.findAll("classes", "kid", kid)) {
			Map<String, Object> teacher = r.store.user(Store.str(c.get("teacher_id")));
			ret.add(Store.row("rid", Store.str(c.get("rid")), "kid_classname", Store.str(c.get("kid_classname")),
					"kid_code", Store.str(c.get("kid_code")), "teacher_id", Store.str(c.get("teacher_id")),
					"kid_teachername", teacher == null ? "" : Store.str(teacher.get("usernikename"))));
		}
		return r.page(ret);
	}

	// ---- a parent's news and notices ----

	/**
	 * The caller's class news and notices (kid_infos types 1 and 2 that reach the caller, see
	 * TeacherHandlers.recipients), newest first: tid, info_type (type - 1), send_type (1 from the
	 * leader, 2 from a teacher), uid, username, message, dateline, attachment ("1" with a picture,
	 * "0" without), good_count. Paged.
	 */
	static Object getKidInfoAndBulletList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> info : TeacherHandlers.newestFirst(r.store.list("kid_infos"))) {
			int type = Store.toInt(info.get("type"), 0);
			if ((type == 1 || type == 2) && TeacherHandlers.recipients(r.store, info).contains(r.uid())) {
				Map<String, Object> sender = r.store.user(Store.str(info.get("uid")));
				ret.add(Store.row("tid", Store.str(info.get("tid")), "info_type", type - 1,
						"send_type", role(sender) == 1 ? 1 : 2, "uid", Store.str(info.get("uid")),
						"username", sender == null ? "" : Store.str(sender.get("usernikename")),
						"message", Store.str(info.get("message")), "dateline", Store.str(info.get("dateline")),
						"attachment", Store.str(info.get("attachment")).isEmpty() ? "0" : "1",
						"good_count", Store.toInt(info.get("good_count"), 0)));
			}
		}
		return r.page(ret);
	}

	// ---- chats ----

	/** The home tile a user's chat of send_type comes in by: parent 3 / 4, teacher 32 / 33, leader 44 / 43. */
	static int mailTile(Map<String, Object> u, int sendType) {
		switch (role(u)) {
		case 3:
			return sendType == 1 ? 4 : 3;
		case 2:
			return sendType == 3 ? 33 : 32;
		case 1:
			return sendType == 3 ? 43 : 44;
		default:
			return -1;
		}
	}

	static boolean between(Map<String, Object> mail, String a, String b) {
		return Store.same(mail.get("uid"), a) && Store.same(mail.get("to_uid"), b)
				|| Store.same(mail.get("uid"), b) && Store.same(mail.get("to_uid"), a);
	}

	/** The mails of send_type between a and b, oldest first. */
	static List<Map<String, Object>> conversation(Store s, int sendType, String a, String b) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mail : s.findAll("kid_mails", "send_type", sendType)) {
			if (between(mail, a, b)) {
				ret.add(mail);
			}
		}
		return ret;
	}

	/**
	 * Who the caller writes to: the other side of conversation plid, else ta_uid, else by role: a
	 * parent's class teacher (send_type 2) or leader (1), a teacher's leader (3). null when none.
	 */
	static String peer(Store s, Map<String, Object> u, int sendType, String taUid, String plid) {
		String uid = Store.str(u.get("uid"));
		if (!plid.isEmpty() && !"0".equals(plid)) {
			for (Map<String, Object> mail : s.findAll("kid_mails", "plid", plid)) {
				if (Store.same(mail.get("uid"), uid) || Store.same(mail.get("to_uid"), uid)) {
					return Store.same(mail.get("uid"), uid) ? Store.str(mail.get("to_uid")) : Store.str(mail.get("uid"));
				}
			}
		}
		if (!taUid.isEmpty() && !"0".equals(taUid)) {
			Map<String, Object> ta = s.user(taUid);
			return ta != null && Store.same(ta.get("kid"), u.get("kid")) ? taUid : null;
		}
		Map<String, Object> other = null;
		if (role(u) == 3 && sendType == 2) {
			for (Map<String, Object> baby : s.findAll("babies", "uid", uid)) {
				Map<String, Object> cls = s.find("classes", "rid", baby.get("rid"));
				if (cls != null && s.user(Store.str(cls.get("teacher_id"))) != null) {
					other = s.user(Store.str(cls.get("teacher_id")));
				}
			}
		} else if (role(u) == 3 && sendType == 1 || role(u) == 2 && sendType == 3) {
			other = leaderOf(s, u.get("kid"));
		}
		return other == null ? null : Store.str(other.get("uid"));
	}

	static Map<String, Object> mailRow(Store s, Map<String, Object> mail) {
		Map<String, Object> sender = s.user(Store.str(mail.get("uid")));
		return Store.row("tid", Store.str(mail.get("tid")), "plid", Store.str(mail.get("plid")),
				"uid", Store.str(mail.get("uid")), "username", sender == null ? "" : Store.str(sender.get("usernikename")),
				"message", Store.str(mail.get("message")), "dateline", Store.str(mail.get("dateline")),
				"type", Store.toInt(mail.get("type"), 0), "filetime", Store.toInt(mail.get("filetime"), 0),
				"voice_read", Store.toInt(mail.get("voice_read"), 0));
	}

	/**
	 * send_type, ta_uid, plid (each "0" when unknown), paged: the caller's conversation, newest
	 * first (mailRow). Opening it marks what the caller got as read. The leader may also read a
	 * conversation of the kindergarten's teachers and parents by its plid (send_type 123 in the
	 * app), or by teacher_id and ta_uid.
	 */
	static Object getParentMailList(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return ret;
		}
		int sendType = r.integer("send_type", 0);
		String plid = r.str("plid");
		List<Map<String, Object>> mails;
		String other = peer(r.store, u, sendType, r.str("ta_uid"), plid);
		if (role(u) == 1 && !r.str("teacher_id").isEmpty() && !"0".equals(r.str("teacher_id"))) {
			mails = conversation(r.store, sendType, r.str("teacher_id"), r.str("ta_uid"));
		} else if (role(u) == 1 && !plid.isEmpty() && !"0".equals(plid) && !r.store.findAll("kid_mails", "plid", plid).isEmpty()
				&& !between(r.store.findAll("kid_mails", "plid", plid).get(0), r.uid(), other)) {
			mails = r.store.findAll("kid_mails", "plid", plid);
			Map<String, Object> sender = r.store.user(Store.str(mails.get(0).get("uid")));
			if (sender == null || !Store.same(sender.get("kid"), u.get("kid"))) {
				return ret;
			}
		} else if (other == null) {
			return ret;
		} else {
			mails = conversation(r.store, sendType, r.uid(), other);
			int read = 0;
			for (Map<String, Object> mail : mails) {
				if (Store.same(mail.get("to_uid"), r.uid()) && Store.toInt(mail.get("is_read"), 0) == 0) {
					mail.put("is_read", 1);
					read++;
				}
			}
			lowerNews(r.store, r.uid(), mailTile(u, sendType), read);
		}
		for (Map<String, Object> mail : TeacherHandlers.newestFirst(mails)) {
			ret.add(mailRow(r.store, mail));
		}
		return r.page(ret);
	}

	/**
	 * One mail from uid to the peer (see peer) of send_type; the receiver's chat tile counts it as
	 * new. ret 1 with tid and plid; ret -1 (the app drops the message) when it can't go.
	 */
	static Map<String, Object> addMail(Store s, String uid, int sendType, String taUid, String plid, int type,
			String message, int filetime) {
		Map<String, Object> u = s.user(uid);
		if (u == null) {
			return Req.ret(-1, "发送失败，请先登录");
		}
		if (sendType < 1 || sendType > 3) {
			return Req.ret(-1, "发送失败");
		}
		String other = peer(s, u, sendType, taUid, plid);
		if (other == null) {
			return Req.ret(-1, "发送失败，找不到收信人");
		}
		List<Map<String, Object>> before = conversation(s, sendType, uid, other);
		String conv = before.isEmpty() ? s.nextId("kid_mails", "plid") : Store.str(before.get(0).get("plid"));
		String tid = s.nextId("kid_mails", "tid");
		s.add("kid_mails", Store.row("tid", tid, "plid", conv, "send_type", sendType, "uid", uid, "to_uid", other,
				"type", type, "message", message, "filetime", filetime, "is_read", 0, "voice_read", 0, "dateline", Store.now()));
		LeaderHandlers.raiseNews(s, other, mailTile(s.user(other), sendType));
		Map<String, Object> ret = Req.ret(1, "发送成功");
		ret.put("tid", tid);
		ret.put("plid", conv);
		return ret;
	}

	// send_type, ta_uid, plid, private_content
	static Object sendPrivate(Req r) {
		if (r.str("private_content").isEmpty()) {
			return Req.ret(-1, "发送失败，内容不能为空");
		}
		return addMail(r.store, r.uid(), r.integer("send_type", 0), r.str("ta_uid"), r.str("plid"), 0,
				r.str("private_content"), 0);
	}

	/** sendPrivateVoice: send_type, ta_uid, plid, filetime (1 to 60 s), file (the .amr recording). */
	static Object sendPrivateVoice(Store s, Multipart mp) throws Exception {
		Multipart.FilePart voice = UploadHandlers.picture(mp);
		int filetime = Store.toInt(mp.fields.get("filetime"), 0);
		if (voice == null || filetime < 1 || filetime > 60) {
			return Req.ret(-1, "发送失败，没有录音");
		}
		if (s.user(Store.str(mp.fields.get("uid"))) == null) {
			return Req.ret(-1, "发送失败，请先登录");
		}
		String path = UploadHandlers.save(s, "bbs/data/attachment/kidsVoice/", voice);
		Map<String, Object> ret = addMail(s, Store.str(mp.fields.get("uid")), Store.toInt(mp.fields.get("send_type"), 0),
				Store.str(mp.fields.get("ta_uid")).trim(), Store.str(mp.fields.get("plid")).trim(), 1, path, filetime);
		if (Store.toInt(ret.get("ret"), 0) < 0) {
			new java.io.File(s.uploadDir, path).delete();
		}
		return ret;
	}

	/** tid: a voice mail the caller got has been played. */
	static Object sendPrivateVoiceRead(Req r) {
		Map<String, Object> mail = r.store.find("kid_mails", "tid", r.str("tid"));
		if (mail == null || !Store.same(mail.get("to_uid"), r.uid())) {
			return Req.ret(0, "失败");
		}
		mail.put("voice_read", 1);
		return Req.ret(1, "成功");
	}

	// ---- the week ----

	/** rid, week_type (0 食谱, 1 课程): seven lists, Monday to Sunday, of that class's items (name, content, week_type). */
	static Object getWeekList(Req r) {
		List<Object> days = new ArrayList<Object>();
		for (int day = 0; day < 7; day++) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : r.store.findAll("kid_weeks", "rid", r.str("rid"))) {
				if (Store.toInt(w.get("week_type"), -1) == r.integer("week_type", 0) && Store.toInt(w.get("day"), -1) == day) {
					items.add(Store.row("name", Store.str(w.get("name")), "content", Store.str(w.get("content")),
							"week_type", Store.toInt(w.get("week_type"), 0)));
				}
			}
			days.add(items);
		}
		return days;
	}

	// ---- common.* of the kindergarten home ----

	/** type 1: the caller has seen its children's check-ins (the 宝宝签到 tile's new count is cleared). */
	static Object setCommIsRead(Req r) {
		if (r.user() == null || r.integer("type", 0) != 1) {
			return Req.ret(0, "失败");
		}
		lowerNews(r.store, r.uid(), TeacherHandlers.TILE_CHECKIN, Integer.MAX_VALUE);
		return Req.ret(1, "成功");
	}

	// ---- pages ----

	/** ?uid=&kid=: the kindergarten: logo, name, description and its classes with their teachers. */
	static String gardenPage(Store s, Map<String, String> q) {
		Map<String, Object> garden = s.find("kindergartens", "kid", q.get("kid"));
		Map<String, Object> u = s.user(q.get("uid"));
		if (garden == null || u == null || !Store.same(u.get("kid"), garden.get("kid"))) {
			return Backend.page("幼儿园介绍", new StringBuilder("<p>没有找到这所幼儿园</p>"));
		}
		StringBuilder b = new StringBuilder("<p><img src=\"" + Backend.esc(garden.get("kid_logo")) + "\" width=\"80\"/></p>");
		b.append("<h2>" + Backend.esc(garden.get("kid_name")) + "</h2><p>" + Backend.esc(garden.get("kid_desc")) + "</p><ul>");
		for (Map<String, Object> c : s.findAll("classes", "kid", garden.get("kid"))) {
			Map<String, Object> teacher = s.user(Store.str(c.get("teacher_id")));
			b.append("<li>" + Backend.esc(c.get("kid_classname"))
					+ (teacher == null ? "" : "：" + Backend.esc(teacher.get("usernikename"))) + "</li>");
		}
		return Backend.page("幼儿园介绍", b.append("</ul>"));
	}

	/** ?uid=: each of the parent's children with its check-ins ("checkins"), newest day first. */
	static String checkinPage(Store s, Map<String, String> q) {
		List<Map<String, Object>> babies = s.findAll("babies", "uid", q.get("uid"));
		if (s.user(q.get("uid")) == null || babies.isEmpty()) {
			return Backend.page("宝宝签到", new StringBuilder("<p>暂无宝宝</p>"));
		}
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> baby : babies) {
			Map<String, Object> cls = s.find("classes", "rid", baby.get("rid"));
			b.append("<h4>" + Backend.esc(baby.get("baby_name")) + (cls == null ? "" : "（" + Backend.esc(cls.get("kid_classname")) + "）")
					+ "</h4>");
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>(s.findAll("checkins", "baby_id", baby.get("baby_id")));
			Collections.sort(days, (x, y) -> Store.str(y.get("dateline")).compareTo(Store.str(x.get("dateline"))));
			if (days.isEmpty()) {
				b.append("<p>暂无签到记录</p>");
				continue;
			}
			b.append("<table><tr><th>日期</th><th>签到</th></tr>");
			for (Map<String, Object> c : days) {
				b.append("<tr><td>" + Backend.esc(c.get("dateline")) + "</td><td>"
						+ (Store.toInt(c.get("baby_state"), 0) == 1 ? "已到园" : "未到") + "</td></tr>");
			}
			b.append("</table>");
		}
		return Backend.page("宝宝签到", b);
	}
}
