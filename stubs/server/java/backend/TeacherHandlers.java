/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the kindergarten teacher's jobs (kids.*: check-in, status, notices, albums,
 * likes, coins), the uploads newKidsTrendIsPic and sendPhoto, and the check-in history and
 * incentive-rules pages.
 *
 * Store lists (besides "babies", "classes" and LeaderHandlers' "kid_infos", whose rows a status
 * (type 1) and a class notice (type 2) of a teacher are too; a status for chosen children also
 * keeps their "baby_ids"):
 *   checkins          rid, baby_id, dateline ("yyyy-MM-dd"), baby_state (1 到, 2 未到), uid
 *                     (who checked), updated
 *   template_types    id, name, pic (a path under the BBS host); baby_templates: template_type,
 *                     message (the seed)
 *   albums            tid, kid, rid ("0" = the whole kindergarten), uid, title, message, dateline
 *   album_pictures    pid, album_tid, uid, attachment (a path under HttpServerURL.serverKidPic;
 *                     its thumbnail is the same path + "_small.jpg"), picture_content, dateline
 *   goods             id_type (6 an album picture, 7 a kid_infos row), tid, uid, dateline: likes
 *   pa_coin_logs      uid, amount (+ earned, - spent), explain, mobile (of an exchange), dateline:
 *                     a user's Pa coins are their sum
 */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class TeacherHandlers {

	static final int TILE_CHECKIN = 21;
	static final String KID_PIC = "bbs/data/attachment/kidsPhotos/";
	private static final String[] SERVICERS = { "", "移动", "联通", "电信" };

	static void register(Map<String, Req.Method> m) {
		m.put("kids.getBabyCheckinList", TeacherHandlers::getBabyCheckinList);
		m.put("kids.sendCheckinData", TeacherHandlers::sendCheckinData);
		m.put("kids.getBabyNameList", TeacherHandlers::getBabyNameList);
		m.put("kids.getTemplateType", TeacherHandlers::getTemplateType);
		m.put("kids.getBabyTemplateList", TeacherHandlers::getBabyTemplateList);
		m.put("kids.sendBabyStatus", TeacherHandlers::sendBabyStatus);
		m.put("kids.sendBulletin", TeacherHandlers::sendBulletin);
		m.put("kids.getSendKidInfoListHistory", TeacherHandlers::getSendKidInfoListHistory);
		m.put("kids.getSendKidInfoDetail", TeacherHandlers::getSendKidInfoDetail);
		m.put("kids.getKidLeaderBulletinList", TeacherHandlers::getKidLeaderBulletinList);
		m.put("kids.getTeacherMailList", TeacherHandlers::getTeacherMailList);
		m.put("kids.newAlbum", TeacherHandlers::newAlbum);
		m.putIfAbsent("kids.getClassSpaceList", TeacherHandlers::getClassSpaceList);
		m.putIfAbsent("kids.getThumbPictureList", TeacherHandlers::getThumbPictureList);
		m.put("kids.getGoodNameList", TeacherHandlers::getGoodNameList);
		// question.addGoodCount serves other id_types elsewhere: this one takes 6 and 7 only
		Req.Method other = m.get("question.addGoodCount");
		m.put("question.addGoodCount", r -> r.integer("id_type", 0) == 6 || r.integer("id_type", 0) == 7 ? addGoodCount(r)
				: other != null ? other.handle(r) : Req.ret(0, "失败"));
		m.put("common.getPaCoin", TeacherHandlers::getPaCoin);
		m.put("kids.sendExchange", TeacherHandlers::sendExchange);
		m.put("kids.getExchangeHistoryList", TeacherHandlers::getExchangeHistoryList);
		UploadHandlers.UPLOADS.put("newKidsTrendIsPic", TeacherHandlers::newKidsTrendIsPic);
		UploadHandlers.UPLOADS.put("sendPhoto", TeacherHandlers::sendPhoto);
		Backend.PAGES.put("/pa_weixin/kids_checkin_history.php", TeacherHandlers::checkinHistoryPage);
		Backend.PAGES.put("/pa_weixin/kids_teacher_incentives.html", (s, q) -> incentivesPage(s, "teacher", null));
		Backend.PAGES.put("/pa_weixin/kids_leader_incentives.php", (s, q) -> incentivesPage(s, "leader", s.user(q.get("uid"))));
	}

	/**
	 * The user row when it may look after class rid: its teacher (user_classes 2 with that rid) or
	 * its kindergarten's leader; null otherwise.
	 */
	static Map<String, Object> classKeeper(Store s, String uid, String rid) {
		Map<String, Object> u = s.user(uid);
		Map<String, Object> cls = s.find("classes", "rid", rid);
		if (u == null || cls == null) {
			return null;
		}
		int role = Store.toInt(u.get("user_classes"), 0);
		return role == 2 && Store.same(u.get("rid"), rid) || role == 1 && Store.same(u.get("kid"), cls.get("kid")) ? u : null;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(ret);
		return ret;
	}

	// ---- check-in ----

	/** The check-in row of a baby on a day, or null. */
	static Map<String, Object> checkin(Store s, Object babyId, String day) {
		for (Map<String, Object> c : s.findAll("checkins", "baby_id", babyId)) {
			if (Store.same(c.get("dateline"), day)) {
				return c;
			}
		}
		return null;
	}

	/** rid, dateline (a day): each baby of the class: babyid, baby_name, baby_state (0 none yet). */
	static Object getBabyCheckinList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (classKeeper(r.store, r.uid(), r.str("rid")) == null) {
			return ret;
		}
		for (Map<String, Object> baby : r.store.findAll("babies", "rid", r.str("rid"))) {
			Map<String, Object> c = checkin(r.store, baby.get("baby_id"), r.str("dateline"));
			ret.add(Store.row("babyid", Store.str(baby.get("baby_id")), "baby_name", Store.str(baby.get("baby_name")),
					"baby_state", c == null ? 0 : Store.toInt(c.get("baby_state"), 0)));
		}
		return ret;
	}

	/**
	 * rid, dateline (a day, not in the future), type (0 first send, 1 update), baby_list
	 * [{babyid, baby_state 1|2}]: the day's check-in of those babies, whose parents' 宝宝签到 tile
	 * counts it as new.
	 */
	static Object sendCheckinData(Req r) {
		String rid = r.str("rid");
		String day = r.str("dateline");
		if (classKeeper(r.store, r.uid(), rid) == null) {
			return Req.ret(0, "失败");
		}
		if (Store.millis(day) == 0 || day.compareTo(Store.today()) > 0) {
			return Req.ret(0, "不能提交未来日期的签到");
		}
		Object list = r.params.get("baby_list");
		if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
			return Req.ret(0, "没有签到数据");
		}
		for (Object o : (List<?>) list) {
			Map<?, ?> item = o instanceof Map ? (Map<?, ?>) o : null;
			Map<String, Object> baby = item == null ? null : r.store.find("babies", "baby_id", item.get("babyid"));
			int state = item == null ? 0 : Store.toInt(item.get("baby_state"), 0);
			if (baby == null || !Store.same(baby.get("rid"), rid) || (state != 1 && state != 2)) {
				return Req.ret(0, "签到数据有误");
			}
		}
		for (Object o : (List<?>) list) {
			Map<?, ?> item = (Map<?, ?>) o;
			Map<String, Object> c = checkin(r.store, item.get("babyid"), day);
			if (c == null) {
				c = Store.row("rid", rid, "baby_id", Store.str(item.get("babyid")), "dateline", day);
				r.store.add("checkins", c);
			}
			c.put("baby_state", Store.toInt(item.get("baby_state"), 0));
			c.put("uid", r.uid());
			c.put("updated", Store.now());
			Map<String, Object> baby = r.store.find("babies", "baby_id", item.get("babyid"));
			if (!Store.str(baby.get("uid")).isEmpty()) {
				LeaderHandlers.raiseNews(r.store, Store.str(baby.get("uid")), TILE_CHECKIN);
			}
		}
		return Req.ret(1, "成功");
	}

	/** ?uid=&rid=: the class's check-ins, day by day, newest first, with who was absent. */
	static String checkinHistoryPage(Store s, Map<String, String> q) {
		String rid = Store.str(q.get("rid"));
		if (classKeeper(s, q.get("uid"), rid) == null) {
			return Backend.page("签到记录", new StringBuilder("<p>只有本班老师和园长可以查看</p>"));
		}
		List<String> days = new ArrayList<String>();
		for (Map<String, Object> c : s.findAll("checkins", "rid", rid)) {
			if (!days.contains(Store.str(c.get("dateline")))) {
				days.add(Store.str(c.get("dateline")));
			}
		}
		Collections.sort(days, Collections.reverseOrder());
		StringBuilder b = new StringBuilder();
		if (days.isEmpty()) {
			b.append("<p>暂无签到记录</p>");
		}
		for (String day : days) {
			int in = 0;
			List<String> absent = new ArrayList<String>();
			for (Map<String, Object> c : s.findAll("checkins", "rid", rid)) {
				if (Store.same(c.get("dateline"), day)) {
					Map<String, Object> baby = s.find("babies", "baby_id", c.get("baby_id"));
					if (Store.toInt(c.get("baby_state"), 0) == 1) {
						in++;
					} else if (baby != null) {
						absent.add(Backend.esc(baby.get("baby_name")));
					}
				}
			}
			b.append("<p>" + day + " 签到" + in + "人，未到" + absent.size() + "人" + (absent.isEmpty() ? "" : "：" + String.join("、", absent)) + "</p>");
		}
		return Backend.page("签到记录", b);
	}

	// ---- status and notices ----

	/** rid: the class's babies: babyid, nickname, birthday. Paged. */
	static Object getBabyNameList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (classKeeper(r.store, r.uid(), r.str("rid")) == null) {
			return ret;
		}
		for (Map<String, Object> baby : r.store.findAll("babies", "rid", r.str("rid"))) {
			ret.add(Store.row("babyid", Store.str(baby.get("baby_id")), "nickname", Store.str(baby.get("baby_name")),
					"birthday", Store.str(baby.get("baby_birthday"))));
		}
		return r.page(ret);
	}

	/** The template kinds: id, name, pic. */
	static Object getTemplateType(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.store.list("template_types")) {
			ret.add(Store.row("id", Store.toInt(t.get("id"), 0), "name", Store.str(t.get("name")), "pic", Store.str(t.get("pic"))));
		}
		return ret;
	}

	/** template_type: its templates: message. Paged. */
	static Object getBabyTemplateList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.store.findAll("baby_templates", "template_type", r.str("template_type"))) {
			ret.add(Store.row("message", Store.str(t.get("message"))));
		}
		return r.page(ret);
	}

	/** The baby ids of [{"babyid": id}, ...] (a list, or its JSON text). */
	static List<String> babyIds(Object o) throws Exception {
		List<String> ret = new ArrayList<String>();
		Object list = o instanceof String && Store.str(o).trim().startsWith("[") ? Store.toJava(new JSONArray(Store.str(o))) : o;
		if (list instanceof List) {
			for (Object item : (List<?>) list) {
				if (item instanceof Map && !Store.str(((Map<?, ?>) item).get("babyid")).isEmpty()) {
					ret.add(Store.str(((Map<?, ?>) item).get("babyid")));
				}
			}
		}
		return ret;
	}

	/** rid, content, babyid [{"babyid": id}, ...]: a status (type 1) for chosen children. */
	static Object sendBabyStatus(Req r) throws Exception {
		return sendStatus(r.store, r.uid(), r.str("rid"), r.str("content"), babyIds(r.params.get("babyid")), null);
	}

	/** newKidsTrendIsPic: rid, babyid (JSON text), content, file: the same status with a picture. */
	static Object newKidsTrendIsPic(Store s, Multipart mp) throws Exception {
		return sendStatus(s, Store.str(mp.fields.get("uid")), Store.str(mp.fields.get("rid")).trim(),
				Store.str(mp.fields.get("content")).trim(), babyIds(mp.fields.get("babyid")), UploadHandlers.picture(mp));
	}

	/**
	 * A status from the class's teacher for some of its children: their parents' 班级动态 tile
	 * counts it as new.
	 */
	static Object sendStatus(Store s, String uid, String rid, String content, List<String> babyIds, Multipart.FilePart pic)
			throws IOException {
		Map<String, Object> u = s.user(uid);
		if (u == null || Store.toInt(u.get("user_classes"), 0) != 2 || classKeeper(s, uid, rid) == null) {
			return Req.ret(0, "失败，只有本班老师可以发送");
		}
		if (content.isEmpty()) {
			return Req.ret(0, "失败，内容不能为空");
		}
		List<String> parents = new ArrayList<String>();
		for (String id : babyIds) {
			Map<String, Object> baby = s.find("babies", "baby_id", id);
			if (baby == null || !Store.same(baby.get("rid"), rid)) {
				return Req.ret(0, "失败，请选择本班的小朋友");
			}
			if (!Store.str(baby.get("uid")).isEmpty() && !parents.contains(Store.str(baby.get("uid")))) {
				parents.add(Store.str(baby.get("uid")));
			}
		}
		if (babyIds.isEmpty()) {
			return Req.ret(0, "失败，请选择小朋友");
		}
		String attachment = pic == null ? "" : UploadHandlers.save(s, KID_PIC + "kids/", pic).substring(KID_PIC.length());
		LeaderHandlers.addInfo(s, u, rid, 1, content, attachment);
		List<Map<String, Object>> infos = s.list("kid_infos");
		infos.get(infos.size() - 1).put("baby_ids", new ArrayList<Object>(babyIds));
		for (String parent : parents) {
			LeaderHandlers.raiseNews(s, parent, LeaderHandlers.TILE_CLASS_NEWS);
		}
		return Req.ret(1, "成功");
	}

	/** content, rid: a class notice (type 2, 教学园地) to all the class's parents. */
	static Object sendBulletin(Req r) {
		Map<String, Object> u = r.user();
		String rid = r.str("rid");
		if (u == null || Store.toInt(u.get("user_classes"), 0) != 2 || classKeeper(r.store, r.uid(), rid) == null) {
			return Req.ret(0, "失败，只有本班老师可以发送");
		}
		if (r.str("content").isEmpty()) {
			return Req.ret(0, "失败，内容不能为空");
		}
		LeaderHandlers.addInfo(r.store, u, rid, 2, r.str("content"), "");
		for (String parent : LeaderHandlers.parents(r.store, Store.str(u.get("kid")), rid)) {
			LeaderHandlers.raiseNews(r.store, parent, LeaderHandlers.TILE_CLASS_NEWS);
		}
		return Req.ret(1, "成功");
	}

	/**
	 * Who a kid_infos row goes to: a type 3 row to the kindergarten's teachers; a status with
	 * baby_ids to those children's parents; else the parents of its class (all of them for "0").
	 */
	static List<String> recipients(Store s, Map<String, Object> info) {
		List<String> ret = new ArrayList<String>();
		if (Store.toInt(info.get("type"), 0) == 3) {
			for (Map<String, Object> t : s.findAll("users", "kid", info.get("kid"))) {
				if (Store.toInt(t.get("user_classes"), 0) == 2) {
					ret.add(Store.str(t.get("uid")));
				}
			}
		} else if (info.get("baby_ids") instanceof List) {
			for (Object id : (List<?>) info.get("baby_ids")) {
				Map<String, Object> baby = s.find("babies", "baby_id", id);
				if (baby != null && !Store.str(baby.get("uid")).isEmpty() && !ret.contains(Store.str(baby.get("uid")))) {
					ret.add(Store.str(baby.get("uid")));
				}
			}
		} else {
			ret.addAll(LeaderHandlers.parents(s, Store.str(info.get("kid")), Store.str(info.get("rid"))));
		}
		ret.remove("");
		return ret;
	}

	static List<?> readers(Map<String, Object> info) {
		if (!(info.get("read_uids") instanceof List)) {
			info.put("read_uids", new ArrayList<Object>());
		}
		return (List<?>) info.get("read_uids");
	}

	static boolean hasRead(Map<String, Object> info, String uid) {
		for (Object o : readers(info)) {
			if (Store.same(o, uid)) {
				return true;
			}
		}
		return false;
	}

	/** One kid_infos row as the lists send it; is_read 1 means the caller has not read it yet. */
	static Map<String, Object> infoRow(Store s, Map<String, Object> info, String uid) {
		List<String> to = recipients(s, info);
		int read = 0;
		for (Object o : readers(info)) {
			read += to.contains(Store.str(o)) ? 1 : 0;
		}
		return Store.row("tid", Store.str(info.get("tid")), "type", Store.toInt(info.get("type"), 1),
				"message", Store.str(info.get("message")), "attachment", Store.str(info.get("attachment")),
				"dateline", Store.str(info.get("dateline")), "good_count", Store.toInt(info.get("good_count"), 0),
				"is_read", to.contains(uid) && !hasRead(info, uid) ? 1 : 0, "read_count", read, "unread_count", to.size() - read);
	}

	/** What the caller sent (kid_infos rows with its uid), newest first. Paged. */
	static Object getSendKidInfoListHistory(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> info : newestFirst(r.store.findAll("kid_infos", "uid", r.uid()))) {
			ret.add(infoRow(r.store, info, r.uid()));
		}
		return r.page(ret);
	}

	/** The leader's work arrangements (type 3) for the caller's kindergarten, newest first. Paged. */
	static Object getKidLeaderBulletinList(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return ret;
		}
		for (Map<String, Object> info : newestFirst(r.store.findAll("kid_infos", "kid", u.get("kid")))) {
			if (Store.toInt(info.get("type"), 0) == 3) {
				ret.add(infoRow(r.store, info, r.uid()));
			}
		}
		return r.page(ret);
	}

	/**
	 * tid, type: one kid_infos row for its sender, its recipients or the kindergarten's leader:
	 * ret 1 with message, dateline, attachment, good_count, is_good, and read_count / unread_count
	 * for the sender and the leader. A recipient's first look marks it read and takes one off the
	 * new count of the tile it came in by.
	 */
	static Object getSendKidInfoDetail(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> info = r.store.find("kid_infos", "tid", r.str("tid"));
		if (u == null || info == null) {
			return Req.ret(0, "内容不存在");
		}
		List<String> to = recipients(r.store, info);
		boolean watcher = Store.same(info.get("uid"), r.uid())
				|| Store.toInt(u.get("user_classes"), 0) == 1 && Store.same(u.get("kid"), info.get("kid"));
		if (!watcher && !to.contains(r.uid())) {
			return Req.ret(0, "内容不存在");
		}
		if (to.contains(r.uid()) && !hasRead(info, r.uid())) {
			((List<Object>) readers(info)).add(r.uid());
			int tile = Store.toInt(info.get("type"), 0) == 3 ? LeaderHandlers.TILE_WORK_ARRANGEMENT : LeaderHandlers.TILE_CLASS_NEWS;
			for (Map<String, Object> row : r.store.findAll("kid_fun_news", "uid", r.uid())) {
				if (Store.toInt(row.get("type_id"), -1) == tile && Store.toInt(row.get("count"), 0) > 0) {
					row.put("count", Store.toInt(row.get("count"), 0) - 1);
				}
			}
		}
		Map<String, Object> ret = infoRow(r.store, info, r.uid());
		ret.put("ret", 1);
		ret.put("is_good", liked(r.store, 7, info.get("tid"), r.uid()) ? 1 : 0);
		if (!watcher) {
			ret.remove("read_count");
			ret.remove("unread_count");
		}
		return ret;
	}

	// ---- conversations (KidsHandlers' "kid_mails") ----

	/**
	 * rid, send_type: the caller's conversations, one row per person: a teacher's with the
	 * parents of class rid (2; every parent, also those not written to yet) or with the leader
	 * (3); the leader's with the kindergarten's parents (1) or with the teachers written to (3).
	 * user_id, plid ("0" before the first mail), username, private_content, type and
	 * private_date of the last mail, private_read (the caller has unread mails), rid; the latest
	 * conversations first. Paged.
	 */
	static Object getTeacherMailList(Req r) {
		Map<String, Object> u = r.user();
		int sendType = r.integer("send_type", 0);
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return ret;
		}
		int role = Store.toInt(u.get("user_classes"), 0);
		List<String> people = new ArrayList<String>();
		if (role == 2 && sendType == 2 && classKeeper(r.store, r.uid(), r.str("rid")) != null) {
			people.addAll(LeaderHandlers.parents(r.store, Store.str(u.get("kid")), r.str("rid")));
		} else if (role == 1 && sendType == 1) {
			people.addAll(LeaderHandlers.parents(r.store, Store.str(u.get("kid")), "0"));
		} else if (role == 2 && sendType == 3 || role == 1 && sendType == 3) {
			for (Map<String, Object> mail : r.store.findAll("kid_mails", "send_type", 3)) {
				String other = Store.same(mail.get("uid"), r.uid()) ? Store.str(mail.get("to_uid"))
						: Store.same(mail.get("to_uid"), r.uid()) ? Store.str(mail.get("uid")) : null;
				if (other != null && !people.contains(other)) {
					people.add(other);
				}
			}
		}
		List<Map<String, Object>> talked = new ArrayList<Map<String, Object>>();
		for (String uid : people) {
			Map<String, Object> p = r.store.user(uid);
			if (p == null) {
				continue;
			}
			List<Map<String, Object>> mails = KidsHandlers.conversation(r.store, sendType, r.uid(), uid);
			Map<String, Object> last = mails.isEmpty() ? null : mails.get(mails.size() - 1);
			boolean unread = false;
			for (Map<String, Object> mail : mails) {
				unread |= Store.same(mail.get("to_uid"), r.uid()) && Store.toInt(mail.get("is_read"), 0) == 0;
			}
			Map<String, Object> row = Store.row("user_id", uid, "plid", last == null ? "0" : Store.str(last.get("plid")),
					"username", Store.str(p.get("usernikename")), "private_content", last == null ? "" : Store.str(last.get("message")),
					"type", last == null ? 0 : Store.toInt(last.get("type"), 0), "private_date", last == null ? "" : Store.str(last.get("dateline")),
					"private_read", unread ? 1 : 0, "rid", Store.str(p.get("rid")));
			(last == null ? ret : talked).add(row);
		}
		talked.sort((a, b) -> Store.str(b.get("private_date")).compareTo(Store.str(a.get("private_date"))));
		talked.addAll(ret);
		return r.page(talked);
	}

	// ---- albums ----

	/**
	 * album_name (1 to 15 characters), album_desc, rid: a new album of the class (the leader's of
	 * the whole kindergarten for rid "0"). ret 1 with its tid.
	 */
	static Object newAlbum(Req r) {
		Map<String, Object> u = r.user();
		String rid = r.str("rid");
		boolean leader = u != null && Store.toInt(u.get("user_classes"), 0) == 1;
		if (u == null || !(leader && "0".equals(rid)) && classKeeper(r.store, r.uid(), rid) == null) {
			return Req.ret(-1, "只有老师和园长可以创建相册");
		}
		String title = r.str("album_name");
		if (title.isEmpty() || title.length() > 15) {
			return Req.ret(-1, "标题不能为空，且不能超过15字");
		}
		String tid = r.store.nextId("albums", "tid");
		r.store.add("albums", Store.row("tid", tid, "kid", Store.str(u.get("kid")), "rid", rid, "uid", r.uid(), "title", title,
				"message", r.str("album_desc"), "dateline", Store.now()));
		Map<String, Object> ret = Req.ret(1, "创建成功");
		ret.put("tid", tid);
		return ret;
	}

	/**
	 * rid: the albums of the class and of the whole kindergarten (all the kindergarten's for rid
	 * "0"), newest first: tid, space_type, title, message, dateline, attachment (the newest
	 * picture), picture_count. Paged.
	 */
	static Object getClassSpaceList(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return ret;
		}
		String rid = r.str("rid");
		for (Map<String, Object> a : newestFirst(r.store.findAll("albums", "kid", u.get("kid")))) {
			if ("0".equals(rid) || Store.same(a.get("rid"), rid) || Store.same(a.get("rid"), "0")) {
				List<Map<String, Object>> pics = r.store.findAll("album_pictures", "album_tid", a.get("tid"));
				ret.add(Store.row("tid", Store.str(a.get("tid")), "space_type", 0, "title", Store.str(a.get("title")),
						"message", Store.str(a.get("message")), "dateline", Store.str(a.get("dateline")),
						"attachment", pics.isEmpty() ? "" : Store.str(pics.get(pics.size() - 1).get("attachment")),
						"picture_count", pics.size()));
			}
		}
		return r.page(ret);
	}

	/**
	 * tid (an album): its pictures, newest first: tid (the picture's), attachment, picture_type,
	 * picture_content, good_count, is_good. Paged.
	 */
	static Object getThumbPictureList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(r.store.findAll("album_pictures", "album_tid", r.str("tid")))) {
			ret.add(Store.row("tid", Store.str(p.get("pid")), "attachment", Store.str(p.get("attachment")), "picture_type", "0",
					"picture_content", Store.str(p.get("picture_content")),
					"good_count", r.store.findAll("goods", "tid", p.get("pid")).stream().filter(g -> Store.toInt(g.get("id_type"), 0) == 6).count(),
					"is_good", liked(r.store, 6, p.get("pid"), r.uid()) ? 1 : 0));
		}
		return r.page(ret);
	}

	/**
	 * sendPhoto: tid (an album), rid, file...: the pictures join the album; only its class's
	 * teacher or the kindergarten's leader. Each is kept with its thumbnail (the app shows that
	 * first).
	 */
	static Object sendPhoto(Store s, Multipart mp) throws IOException {
		String uid = Store.str(mp.fields.get("uid"));
		Map<String, Object> album = s.find("albums", "tid", Store.str(mp.fields.get("tid")).trim());
		Map<String, Object> u = s.user(uid);
		if (album == null || u == null || (Store.same(album.get("rid"), "0") ? Store.toInt(u.get("user_classes"), 0) != 1
				|| !Store.same(u.get("kid"), album.get("kid")) : classKeeper(s, uid, Store.str(album.get("rid"))) == null)) {
			return Req.ret(0, "上传失败");
		}
		if (UploadHandlers.picture(mp) == null) {
			return Req.ret(0, "没有图片");
		}
		for (Multipart.FilePart part : mp.files) {
			String path = UploadHandlers.save(s, KID_PIC + "album/", part);
			java.nio.file.Files.write(new java.io.File(s.uploadDir, path + "_small.jpg").toPath(), part.data);
			s.add("album_pictures", Store.row("pid", s.nextId("album_pictures", "pid"), "album_tid", Store.str(album.get("tid")),
					"uid", uid, "attachment", path.substring(KID_PIC.length()), "picture_content", "", "dateline", Store.now()));
		}
		return Req.ret(1, "上传成功");
	}

	// ---- likes ----

	static boolean liked(Store s, int idType, Object tid, String uid) {
		for (Map<String, Object> g : s.findAll("goods", "tid", tid)) {
			if (Store.toInt(g.get("id_type"), 0) == idType && Store.same(g.get("uid"), uid)) {
				return true;
			}
		}
		return false;
	}

	/** id_type 6 (an album picture) or 7 (a kid_infos row), tid: the caller likes it, once. */
	static Object addGoodCount(Req r) {
		int type = r.integer("id_type", 0);
		Map<String, Object> target = type == 6 ? r.store.find("album_pictures", "pid", r.str("tid"))
				: r.store.find("kid_infos", "tid", r.str("tid"));
		if (r.user() == null || target == null) {
			return Req.ret(0, "失败");
		}
		if (liked(r.store, type, r.str("tid"), r.uid())) {
			return Req.ret(0, "您已经点过赞了");
		}
		r.store.add("goods", Store.row("id_type", type, "tid", r.str("tid"), "uid", r.uid(), "dateline", Store.now()));
		if (type == 7) {
			target.put("good_count", Store.toInt(target.get("good_count"), 0) + 1);
		}
		return Req.ret(1, "成功");
	}

	/** id_type ("3" an album picture, "7" a kid_infos row), tid: who liked it: ta_uid, ta_name. */
	static Object getGoodNameList(Req r) {
		int type = r.integer("id_type", 0) == 3 ? 6 : r.integer("id_type", 0);
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : r.store.findAll("goods", "tid", r.str("tid"))) {
			Map<String, Object> liker = r.store.user(Store.str(g.get("uid")));
			if (Store.toInt(g.get("id_type"), 0) == type && liker != null) {
				ret.add(Store.row("ta_uid", Store.str(liker.get("uid")), "ta_name", Store.str(liker.get("usernikename"))));
			}
		}
		return ret;
	}

	// ---- Pa coins ----

	static double coins(Store s, String uid) {
		double sum = 0;
		for (Map<String, Object> log : s.findAll("pa_coin_logs", "uid", uid)) {
			sum += Double.parseDouble(Store.str(log.get("amount")).replace("+", ""));
		}
		return sum;
	}

	static String amount(double a) {
		return a == Math.rint(a) ? String.valueOf((long) a) : String.valueOf(a);
	}

	/** The caller's Pa coins: amount. */
	static Object getPaCoin(Req r) {
		return Store.row("amount", r.user() == null ? "0" : amount(coins(r.store, r.uid())));
	}

	/**
	 * servicer (1 移动, 2 联通, 3 电信), mobile, amount (50 or 100): phone credit for that many coins,
	 * when the caller has them; the coins are taken at once, the credit comes after review.
	 */
	static Object sendExchange(Req r) {
		Map<String, Object> u = r.user();
		int servicer = r.integer("servicer", 0);
		int amount = r.integer("amount", 0);
		if (u == null || Store.toInt(u.get("user_classes"), 0) != 1 && Store.toInt(u.get("user_classes"), 0) != 2) {
			return Req.ret(0, "只有老师和园长可以兑换");
		}
		if (servicer < 1 || servicer > 3 || !r.str("mobile").matches("1[0-9]{10}") || amount != 50 && amount != 100) {
			return Req.ret(0, "兑换信息有误");
		}
		if (coins(r.store, r.uid()) < amount) {
			return Req.ret(0, "Pa币余额不足");
		}
		String explain = "兑换" + SERVICERS[servicer] + "话费" + amount + "元";
		r.store.add("pa_coin_logs", Store.row("uid", r.uid(), "amount", "-" + amount, "explain", explain, "mobile", r.str("mobile"),
				"dateline", Store.now()));
		return Req.ret(1, "提交成功");
	}

	/** The caller's coin earnings and spendings (an exchange with its mobile), newest first. Paged. */
	static Object getExchangeHistoryList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : newestFirst(r.store.findAll("pa_coin_logs", "uid", r.uid()))) {
			String a = Store.str(log.get("amount"));
			ret.add(Store.row("amount", a.startsWith("-") || a.startsWith("+") ? a : "+" + a, "explain", Store.str(log.get("explain")),
					"mobile", Store.str(log.get("mobile")), "dateline", Store.str(log.get("dateline"))));
		}
		return r.page(ret);
	}

	/** The rules of the seed's "incentive_rules" (teacher / leader: lines), the leader's with their coins. */
	static String incentivesPage(Store s, String role, Map<String, Object> u) {
		StringBuilder b = new StringBuilder();
		if (u != null) {
			b.append("<p>当前Pa币：" + amount(coins(s, Store.str(u.get("uid")))) + "</p>");
		}
		Object rules = s.object("incentive_rules").get(role);
		for (Object line : rules instanceof List ? (List<?>) rules : new ArrayList<Object>()) {
			b.append("<p>" + Backend.esc(line) + "</p>");
		}
		return Backend.page("Pa币奖励规则", b);
	}
}
