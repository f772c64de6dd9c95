/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of my space and the social jobs (space.*, users.getUserBaseInfo,
 * users.updateUserBaseInfo, the newSpaceBlogIsPic upload), the system-notice page and the
 * daily sign-in page.
 *
 * Store lists (besides "users", "blogs", "goods", "attentions" of FindHandlers/TopicHandlers):
 *   blog_commends       pid, tid, uid, message, dateline: comments on a space post; they come in
 *                       through forum.saveReply (ForumHandlers hands a post's tid on to here)
 *   privates            private_id, plid, send_uid, recv_uid, content, dateline, is_read: private
 *                       messages; one plid is one conversation of two users
 *   notifications       notification_id, uid ("0" for everyone), type, content, dateline: system
 *                       notices (the seed); notification_reads (notification_id, uid) marks one
 *                       read, which the notice's page does
 *   day_tasks           task_type, task_name, task_msg, coins: the daily tasks (the seed); 1 sign
 *                       in, 2 post to my space, 3 forward an article, 4 ask an expert, 5 the
 *                       reward for three of them
 *   sign_ins            uid, date: a day's sign-in (the sign-in page)
 *   gold_logs           uid, task_type, amount, date, dateline: gold coins earned; a user's gold
 *                       is their sum
 *   soul_musics         music_id, music_type, music_name, music_pic, music_desc, music_url (the
 *                       seed); soul_listens (uid, music_id, dateline) records a play
 *
 * The app counts new replies since the time it last opened the reply list (dateline); unread
 * system notices count until their page is read.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SpaceHandlers {

	private static final String BLOG_PIC_DIR = "bbs/data/attachment/forum/";

	static void register(Map<String, Req.Method> m) {
		m.put("space.getSpaceMyInfo", SpaceHandlers::getSpaceMyInfo);
		m.put("space.getSpaceBlogList", SpaceHandlers::getSpaceBlogList);
		m.put("space.newSpaceBlog", SpaceHandlers::newSpaceBlog);
		m.put("space.getSpaceBlogDetail", SpaceHandlers::getSpaceBlogDetail);
		m.put("space.getBlogGoodCommend", SpaceHandlers::getBlogGoodCommend);
		m.put("space.getBlogCommendList", r -> commendRows(r, r.str("tid")));
		m.put("space.delSpaceBlog", SpaceHandlers::delSpaceBlog);
		m.put("users.getUserBaseInfo", SpaceHandlers::getUserBaseInfo);
		m.put("users.updateUserBaseInfo", SpaceHandlers::updateUserBaseInfo);
		m.put("space.getFansList", r -> people(r, true));
		m.put("space.getAttentionsList", r -> people(r, false));
		m.put("space.getSpaceTaInfo", SpaceHandlers::getSpaceTaInfo);
		m.put("space.getExpertInfo", SpaceHandlers::getExpertInfo);
		m.put("space.getPrivateList", SpaceHandlers::getPrivateList);
		m.put("space.getPrivateDetailList", SpaceHandlers::getPrivateDetailList);
		m.put("space.sendPrivate", SpaceHandlers::sendPrivate);
		m.put("space.getMessageList", SpaceHandlers::getMessageList);
		m.put("space.getMsgReplyList", SpaceHandlers::getMsgReplyList);
		m.put("space.getNotificationList", SpaceHandlers::getNotificationList);
		m.put("space.getFavoritesList", SpaceHandlers::getFavoritesList);
		m.put("space.getDayTask", SpaceHandlers::getDayTask);
		m.put("space.saveGold", SpaceHandlers::saveGold);
		m.put("space.getSoulMusicList", SpaceHandlers::getSoulMusicList);
		m.put("space.sendSoulListenEvent", SpaceHandlers::sendSoulListenEvent);
		UploadHandlers.UPLOADS.put("newSpaceBlogIsPic", SpaceHandlers::newSpaceBlogIsPic);
		Backend.PAGES.put("/pa_weixin/system_info.php", SpaceHandlers::systemInfoPage);
		Backend.PAGES.put("/yicheng_web/space_daytask", SpaceHandlers::dayTaskPage);
	}

	// ---- my space ----

	/** The caller's header: names, sign, title, coins, and the counts of posts, fans, follows, favourites. */
	static Object getSpaceMyInfo(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return new ArrayList<Object>();
		}
		String uid = r.uid();
		return Store.row("username", Store.str(u.get("username")), "usernikename", TopicHandlers.name(u),
				"user_title", Store.toInt(u.get("user_title"), 0),
				"user_count_pa", (int) TeacherHandlers.coins(r.store, uid), "user_count_gold", gold(r.store, uid),
				"user_sign", Store.str(u.get("usersign")),
				"trends_count", r.store.findAll("blogs", "uid", uid).size(),
				"fans_count", r.store.findAll("attentions", "ta_uid", uid).size(),
				"attention_count", r.store.findAll("attentions", "uid", uid).size(),
				"favorites_count", favoritesCount(r.store, uid), "cards_count", 0,
				"notification_count", unreadNotifications(r.store, uid));
	}

	static int favoritesCount(Store s, String uid) {
		return s.findAll("topic_favorites", "uid", uid).size() + s.findAll("thread_favorites", "uid", uid).size();
	}

	/** ta_uid (the caller when absent): that user's posts the caller may see, newest first, paged. */
	static Object getSpaceBlogList(Req r) {
		String ta = r.str("ta_uid").isEmpty() ? r.uid() : r.str("ta_uid");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : r.store.findAll("blogs", "uid", ta)) {
			if (visible(b, r.uid())) {
				rows.add(b);
			}
		}
		rows.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : r.page(rows)) {
			ret.add(FindHandlers.blogRow(r.store, b, r.uid()));
		}
		return ret;
	}

	/** A post shows to everyone when public (is_public 0), else to its author alone. */
	static boolean visible(Map<String, Object> b, String viewer) {
		return Store.toInt(b.get("is_public"), 0) == 0 || Store.same(b.get("uid"), viewer);
	}

	/** is_public (0 everyone, 1 only me), context: a text-only post. */
	static Object newSpaceBlog(Req r) {
		return addBlog(r.store, r.user(), r.str("context"), r.integer("is_public", 0), new ArrayList<Object>());
	}

	/** newSpaceBlogIsPic: is_public, context, file (one part per picture): a post with pictures. */
	static Object newSpaceBlogIsPic(Store s, Multipart mp) throws Exception {
		Map<String, Object> u = UploadHandlers.user(s, mp);
		if (u == null) {
			return Req.ret(-1, "请先登录");
		}
		List<Object> pics = new ArrayList<Object>();
		for (Multipart.FilePart part : mp.files) {
			if (part.data.length > 0) {
				String path = UploadHandlers.save(s, BLOG_PIC_DIR + "space/", part);
				// the lists show the thumbnail (DHCUtil.addSuffixSmall), the viewer the picture
				java.nio.file.Files.write(new java.io.File(s.uploadDir, path + "_small.jpg").toPath(), part.data);
				pics.add(Store.row("pic_url", path.substring(BLOG_PIC_DIR.length()), "pic_content", ""));
			}
		}
		if (pics.isEmpty()) {
			return Req.ret(-1, "请添加图片");
		}
		return addBlog(s, u, Store.str(mp.fields.get("context")).trim(), Store.toInt(mp.fields.get("is_public"), 0), pics);
	}

	static Map<String, Object> addBlog(Store s, Map<String, Object> u, String subject, int isPublic, List<Object> pics) {
		if (u == null) {
			return Req.ret(-1, "请先登录");
		}
		if (subject.trim().isEmpty() && pics.isEmpty()) {
			return Req.ret(-1, "输入内容不能为空");
		}
		String tid = s.nextId("blogs", "tid");
		s.add("blogs", Store.row("tid", tid, "uid", Store.str(u.get("uid")), "type", 0, "subject", subject,
				"is_public", isPublic == 1 ? 1 : 0, "dateline", Store.now(), "attachment_list", pics));
		return Req.ret(1, "发表成功");
	}

	/** tid: the post, when the caller may see it (no rows otherwise). */
	static Object getSpaceBlogDetail(Req r) {
		Map<String, Object> b = r.store.find("blogs", "tid", r.str("tid"));
		if (b == null || !visible(b, r.uid())) {
			return new ArrayList<Object>();
		}
		return FindHandlers.blogRow(r.store, b, r.uid());
	}

	/** tid: good_list (who liked it: uid, user_name, user_title) and commend_list (the first page of comments). */
	static Object getBlogGoodCommend(Req r) {
		String tid = r.str("tid");
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : r.store.findAll("goods", "tid", tid)) {
			if (Store.toInt(g.get("id_type"), -1) == 3) {
				goods.add(person(r.store, Store.str(g.get("uid"))));
			}
		}
		return Store.row("good_list", goods, "commend_list", commendRows(r, tid));
	}

	/** The comments of a post, oldest first, paged: uid, user_name, user_title, content. */
	static List<Map<String, Object>> commendRows(Req r, String tid) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : r.page(r.store.findAll("blog_commends", "tid", tid))) {
			Map<String, Object> row = person(r.store, Store.str(c.get("uid")));
			row.put("content", Store.str(c.get("message")));
			ret.add(row);
		}
		return ret;
	}

	static Map<String, Object> person(Store s, String uid) {
		Map<String, Object> u = s.user(uid);
		return Store.row("uid", uid, "user_name", TopicHandlers.name(u), "user_title", u == null ? 0 : Store.toInt(u.get("user_title"), 0));
	}

	/** forum.saveReply on a post's tid (tid, context): a comment of the caller. */
	static Object saveReply(Req r) {
		Map<String, Object> b = r.store.find("blogs", "tid", r.str("tid"));
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		if (b == null || !visible(b, r.uid())) {
			return Req.ret(-1, "内容不存在");
		}
		if (r.str("context").isEmpty()) {
			return Req.ret(-1, "内容不能为空");
		}
		r.store.add("blog_commends", Store.row("pid", r.store.nextId("blog_commends", "pid"), "tid", r.str("tid"),
				"uid", r.uid(), "message", r.str("context"), "dateline", Store.now()));
		return Req.ret(1, "评论成功");
	}

	/** tid: the caller's own post goes, with its comments and likes. */
	static Object delSpaceBlog(Req r) {
		String tid = r.str("tid");
		Map<String, Object> b = r.store.find("blogs", "tid", tid);
		if (b == null || r.user() == null || !Store.same(b.get("uid"), r.uid())) {
			return Req.ret(0, "只能删除自己的内容");
		}
		r.store.list("blogs").remove(b);
		r.store.removeWhere("blog_commends", "tid", tid);
		r.store.list("goods").removeIf(g -> Store.same(g.get("tid"), tid) && Store.toInt(g.get("id_type"), -1) == 3);
		return Req.ret(1, "删除成功");
	}

	// ---- profile ----

	/**
	 * ta_uid: a user's profile (UserBaseInfo): the public fields for anyone, the private ones
	 * (account, region, birthday, phone, email, sign-up date, baby) for the user alone.
	 */
	static Object getUserBaseInfo(Req r) {
		Map<String, Object> u = r.store.user(r.str("ta_uid"));
		if (u == null) {
			return new ArrayList<Object>();
		}
		Map<String, Object> ret = Store.row("nickname", TopicHandlers.name(u), "bg_img", Store.str(u.get("space_bg")));
		for (String k : new String[] { "sex", "sign", "job", "school", "hometown_prov", "hometown_city", "interest" }) {
			ret.put(k, Store.str(u.get(k)));
		}
		ret.put("user_sign", Store.str(u.get("usersign")));
		if (Store.same(u.get("uid"), r.uid())) {
			ret.put("login_name", Store.str(u.get("username")));
			for (String k : new String[] { "prov", "city", "birthday", "mobile", "user_email", "babybirthday" }) {
				ret.put(k, Store.str(u.get(k)));
			}
			ret.put("babysex", Store.str(u.get("baby_sex")));
			ret.put("register_date", Store.str(u.get("dateline")));
		}
		return ret;
	}

	/** The user fields a profile row (UserBaseInfo en_name) is kept in; a region is "province,city". */
	static final Map<String, String[]> PROFILE_FIELDS = new LinkedHashMap<String, String[]>();

	static {
		PROFILE_FIELDS.put("nickname", new String[] { "usernikename" });
		PROFILE_FIELDS.put("user_sign", new String[] { "usersign" });
		PROFILE_FIELDS.put("babysex", new String[] { "baby_sex" });
		PROFILE_FIELDS.put("prov", new String[] { "prov", "city" });
		PROFILE_FIELDS.put("hometown_prov", new String[] { "hometown_prov", "hometown_city" });
		for (String k : new String[] { "sex", "sign", "job", "school", "interest", "birthday", "mobile", "user_email", "babybirthday" }) {
			PROFILE_FIELDS.put(k, new String[] { k });
		}
	}

	/** name (a profile row's en_name), value: the caller's field changes. */
	static Object updateUserBaseInfo(Req r) {
		Map<String, Object> u = r.user();
		String[] fields = PROFILE_FIELDS.get(r.str("name"));
		String value = r.str("value");
		if (u == null || fields == null) {
			return Req.ret(0, "更新失败");
		}
		if (r.str("name").equals("nickname") && value.isEmpty()
				|| r.str("name").equals("mobile") && !value.matches("1\\d{10}")
				|| r.str("name").equals("user_email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Req.ret(0, "格式不正确");
		}
		String[] parts = fields.length == 2 ? value.split(",", 2) : new String[] { value };
		for (int i = 0; i < fields.length; i++) {
			u.put(fields[i], i < parts.length ? parts[i] : "");
		}
		return Req.ret(1, "更新成功");
	}

	// ---- people ----

	/** ta_uid: that user's fans (fans) or the users they follow, newest first, paged (AttentionsBean). */
	static Object people(Req r, boolean fans) {
		List<Map<String, Object>> links = new ArrayList<Map<String, Object>>(
				r.store.findAll("attentions", fans ? "ta_uid" : "uid", r.str("ta_uid")));
		links.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : r.page(links)) {
			Map<String, Object> u = r.store.user(Store.str(a.get(fans ? "uid" : "ta_uid")));
			if (u == null) {
				continue;
			}
			String uid = Store.str(u.get("uid"));
			ret.add(Store.row("uid", uid, "username", TopicHandlers.name(u), "user_sign", Store.str(u.get("usersign")),
					"user_title", Store.toInt(u.get("user_title"), 0), "babybirthday", Store.str(u.get("babybirthday")),
					"baby_sex", Store.str(u.get("baby_sex")), "is_attention", FindHandlers.follows(r.store, r.uid(), uid) ? 1 : 0,
					"favorites_count", favoritesCount(r.store, uid), "blog_count", r.store.findAll("blogs", "uid", uid).size(),
					"attention_count", r.store.findAll("attentions", "uid", uid).size(),
					"fans_count", r.store.findAll("attentions", "ta_uid", uid).size()));
		}
		return ret;
	}

	/**
	 * ta_uid: another user's header: name, sign, title, baby, background, counts, is_attention
	 * (the caller follows them), plid (the caller's conversation with them, "0" for none) and
	 * type (1 for an expert one can ask).
	 */
	static Object getSpaceTaInfo(Req r) {
		Map<String, Object> u = r.store.user(r.str("ta_uid"));
		if (u == null) {
			return new ArrayList<Object>();
		}
		String ta = Store.str(u.get("uid"));
		return Store.row("username", TopicHandlers.name(u), "user_sign", Store.str(u.get("usersign")),
				"user_title", Store.toInt(u.get("user_title"), 0), "babybirthday", Store.str(u.get("babybirthday")),
				"baby_sex", Store.str(u.get("baby_sex")), "bg_img", Store.str(u.get("space_bg")),
				"attention_count", r.store.findAll("attentions", "uid", ta).size(),
				"fans_count", r.store.findAll("attentions", "ta_uid", ta).size(),
				"is_attention", FindHandlers.follows(r.store, r.uid(), ta) ? 1 : 0,
				"plid", plid(r.store, r.uid(), ta),
				"type", r.store.find("question_experts", "uid", ta) != null ? 1 : 0);
	}

	/** ta_uid: an expert's profile (question_experts): company, job, edu, position, content, plid. */
	static Object getExpertInfo(Req r) {
		Map<String, Object> e = r.store.find("question_experts", "uid", r.str("ta_uid"));
		if (e == null) {
			return new ArrayList<Object>();
		}
		return Store.row("company", Store.str(e.get("hospital")), "job", Store.str(e.get("department")),
				"edu", Store.str(e.get("certificate")), "position", Store.str(e.get("title")),
				"content", Store.str(e.get("good_at")), "plid", plid(r.store, r.uid(), r.str("ta_uid")));
	}

	// ---- private messages ----

	/** The conversation of two users, "0" when they have none yet. */
	static String plid(Store s, String a, String b) {
		for (Map<String, Object> p : s.list("privates")) {
			if (Store.same(p.get("send_uid"), a) && Store.same(p.get("recv_uid"), b)
					|| Store.same(p.get("send_uid"), b) && Store.same(p.get("recv_uid"), a)) {
				return Store.str(p.get("plid"));
			}
		}
		return "0";
	}

	/**
	 * The caller's conversations, latest first, paged: the other user (user_id, user_nikename,
	 * user_title), the last message, its date, plid, and private_read = messages to the caller
	 * not yet read.
	 */
	static Object getPrivateList(Req r) {
		String uid = r.uid();
		Map<String, Map<String, Object>> last = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> p : r.store.list("privates")) {
			boolean mine = Store.same(p.get("send_uid"), uid);
			if (!mine && !Store.same(p.get("recv_uid"), uid)) {
				continue;
			}
			String plid = Store.str(p.get("plid"));
			Map<String, Object> prev = last.get(plid);
			if (prev == null || Store.millis(p.get("dateline")) >= Store.millis(prev.get("dateline"))) {
				last.put(plid, p);
			}
			unread.put(plid, (unread.containsKey(plid) ? unread.get(plid) : 0) + (!mine && Store.toInt(p.get("is_read"), 0) == 0 ? 1 : 0));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(last.values());
		rows.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.page(rows)) {
			String other = Store.str(Store.same(p.get("send_uid"), uid) ? p.get("recv_uid") : p.get("send_uid"));
			Map<String, Object> u = r.store.user(other);
			ret.add(Store.row("user_id", other, "user_nikename", TopicHandlers.name(u), "user_img", "",
					"user_title", u == null ? 0 : Store.toInt(u.get("user_title"), 0),
					"private_read", unread.get(Store.str(p.get("plid"))), "private_date", Store.str(p.get("dateline")),
					"private_content", Store.str(p.get("content")), "notification_type", "", "plid", Store.str(p.get("plid"))));
		}
		return ret;
	}

	/** plid, ta_uid: the messages of the caller's conversation, newest first, paged; those to the caller become read. */
	static Object getPrivateDetailList(Req r) {
		String uid = r.uid();
		String plid = r.str("plid");
		if (plid.isEmpty() || "0".equals(plid)) {
			plid = plid(r.store, uid, r.str("ta_uid"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.store.findAll("privates", "plid", plid)) {
			if (Store.same(p.get("send_uid"), uid) || Store.same(p.get("recv_uid"), uid)) {
				rows.add(p);
			}
		}
		rows.sort((a, b) -> Long.compare(Store.toLong(b.get("private_id"), 0), Store.toLong(a.get("private_id"), 0)));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : r.page(rows)) {
			if (Store.same(p.get("recv_uid"), uid)) {
				p.put("is_read", 1);
			}
			Map<String, Object> from = r.store.user(Store.str(p.get("send_uid")));
			Map<String, Object> to = r.store.user(Store.str(p.get("recv_uid")));
			ret.add(Store.row("private_id", Store.str(p.get("private_id")), "plid", plid,
					"send_user_id", Store.str(p.get("send_uid")), "send_user_nikename", TopicHandlers.name(from),
					"recv_user_id", Store.str(p.get("recv_uid")), "recv_user_nikename", TopicHandlers.name(to), "recv_user_img", "",
					"user_title", from == null ? 0 : Store.toInt(from.get("user_title"), 0),
					"private_date", Store.str(p.get("dateline")), "private_content", Store.str(p.get("content"))));
		}
		return ret;
	}

	/** plid ("0" for a first message), ta_uid, private_content: a message to ta_uid; ret 1, msg, plid. */
	static Object sendPrivate(Req r) {
		String ta = r.str("ta_uid");
		String content = r.str("private_content");
		if (r.user() == null) {
			return Req.ret(-1, "失败，请先登录");
		}
		if (r.store.user(ta) == null || ta.equals(r.uid())) {
			return Req.ret(-1, "失败，收信人不存在");
		}
		if (content.isEmpty()) {
			return Req.ret(-1, "失败，内容不能为空");
		}
		String plid = plid(r.store, r.uid(), ta);
		if ("0".equals(plid)) {
			plid = r.store.nextId("privates", "plid");
		}
		r.store.add("privates", Store.row("private_id", r.store.nextId("privates", "private_id"), "plid", plid,
				"send_uid", r.uid(), "recv_uid", ta, "content", content, "dateline", Store.now(), "is_read", 0));
		Map<String, Object> ret = Req.ret(1, "成功");
		ret.put("plid", plid);
		return ret;
	}

	// ---- replies and notices ----

	/** dateline (when the app last opened the reply list): reply_count (new replies), system_count (unread notices). */
	static Object getMessageList(Req r) {
		long since = Store.millis(r.params.get("dateline"));
		return Store.row("reply_count", newReplies(r.store, r.uid(), since), "system_count", unreadNotifications(r.store, r.uid()));
	}

	/** common.getNewInfoCount type 1: new replies and unread notices together. */
	static int newMessageCount(Store s, String uid, long since) {
		return newReplies(s, uid, since) + unreadNotifications(s, uid);
	}

	static int newReplies(Store s, String uid, long since) {
		int n = 0;
		for (Map<String, Object> reply : replies(s, uid)) {
			if (Store.millis(reply.get("dateline")) > since) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Others' comments on the user's space posts (type 3) and replies in the user's threads
	 * (type 2), newest first: pid (the post's or thread's tid), user_id, user_nikename, dateline,
	 * content (the reply), message (what it replied to), attachment (the reply's picture).
	 */
	static List<Map<String, Object>> replies(Store s, String uid) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : s.findAll("blogs", "uid", uid)) {
			for (Map<String, Object> c : s.findAll("blog_commends", "tid", b.get("tid"))) {
				if (!Store.same(c.get("uid"), uid)) {
					ret.add(reply(s, 3, b.get("tid"), c, Store.str(b.get("subject")), ""));
				}
			}
		}
		for (Map<String, Object> t : s.findAll("forum_threads", "uid", uid)) {
			List<Map<String, Object>> posts = s.findAll("forum_posts", "tid", t.get("tid"));
			for (int i = 1; i < posts.size(); i++) {
				Map<String, Object> p = posts.get(i);
				if (!Store.same(p.get("uid"), uid)) {
					ret.add(reply(s, 2, t.get("tid"), p, Store.str(t.get("subject")), Store.str(p.get("attachment"))));
				}
			}
		}
		ret.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		return ret;
	}

	static Map<String, Object> reply(Store s, int type, Object tid, Map<String, Object> post, String message, String attachment) {
		return Store.row("pid", Store.str(tid), "type", type, "user_id", Store.str(post.get("uid")),
				"user_nikename", TopicHandlers.name(s.user(Store.str(post.get("uid")))), "dateline", Store.str(post.get("dateline")),
				"content", Store.str(post.get("message")), "message", message, "attachment", attachment);
	}

	static Object getMsgReplyList(Req r) {
		return r.page(replies(r.store, r.uid()));
	}

	/** The notices for a user (their own and everyone's), newest first. */
	static List<Map<String, Object>> notifications(Store s, String uid) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : s.list("notifications")) {
			if (Store.same(n.get("uid"), "0") || Store.same(n.get("uid"), uid)) {
				ret.add(n);
			}
		}
		ret.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		return ret;
	}

	static boolean isRead(Store s, Object notificationId, String uid) {
		for (Map<String, Object> read : s.findAll("notification_reads", "notification_id", notificationId)) {
			if (Store.same(read.get("uid"), uid)) {
				return true;
			}
		}
		return false;
	}

	static int unreadNotifications(Store s, String uid) {
		int n = 0;
		for (Map<String, Object> notice : notifications(s, uid)) {
			n += isRead(s, notice.get("notification_id"), uid) ? 0 : 1;
		}
		return n;
	}

	/** The caller's notices, paged: notification_id, notification_read (1 read), _date, _content, _type. */
	static Object getNotificationList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (r.user() == null) {
			return ret;
		}
		for (Map<String, Object> n : r.page(notifications(r.store, r.uid()))) {
			ret.add(Store.row("notification_id", Store.str(n.get("notification_id")),
					"notification_read", isRead(r.store, n.get("notification_id"), r.uid()) ? 1 : 0,
					"notification_date", Store.str(n.get("dateline")), "notification_content", Store.str(n.get("content")),
					"notification_type", Store.str(n.get("type"))));
		}
		return ret;
	}

	/** uid, tid (the notice's id): the notice, which is now read. */
	static String systemInfoPage(Store s, Map<String, String> q) {
		String uid = q.get("uid");
		Map<String, Object> n = null;
		for (Map<String, Object> notice : notifications(s, uid)) {
			if (Store.same(notice.get("notification_id"), q.get("tid"))) {
				n = notice;
			}
		}
		if (n == null) {
			return Backend.page("系统消息", "<p>消息不存在</p>");
		}
		if (!isRead(s, n.get("notification_id"), uid)) {
			s.add("notification_reads", Store.row("notification_id", Store.str(n.get("notification_id")), "uid", uid));
		}
		return Backend.page("系统消息", "<h3>" + Backend.esc(Store.str(n.get("title"))) + "</h3><p>"
				+ Backend.esc(Store.str(n.get("dateline"))) + "</p><p>" + Backend.esc(Store.str(n.get("content"))) + "</p>");
	}

	// ---- favourites ----

	/**
	 * type 1: the caller's favourite articles; 2: their favourite threads; newest first, paged:
	 * id (tid), idtype, title, uid, author, dateline, replies, attachment.
	 */
	static Object getFavoritesList(Req r) {
		boolean articles = r.integer("type", 1) == 1;
		List<Map<String, Object>> favs = new ArrayList<Map<String, Object>>(
				r.store.findAll(articles ? "topic_favorites" : "thread_favorites", "uid", r.uid()));
		favs.sort((a, b) -> Long.compare(Store.millis(b.get("dateline")), Store.millis(a.get("dateline"))));
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : r.page(favs)) {
			Map<String, Object> item = r.store.find(articles ? "topics" : "forum_threads", "tid", f.get("tid"));
			if (item == null) {
				continue;
			}
			Map<String, Object> author = r.store.user(Store.str(item.get("uid")));
			int replies = articles ? r.store.findAll("topic_commends", "tid", f.get("tid")).size()
					: Math.max(0, r.store.findAll("forum_posts", "tid", f.get("tid")).size() - 1);
			ret.add(Store.row("id", Store.str(f.get("tid")), "idtype", articles ? 1 : 2, "title", Store.str(item.get("subject")),
					"uid", Store.str(item.get("uid")), "author", TopicHandlers.name(author),
					"baby_sex", author == null ? "" : Store.str(author.get("baby_sex")),
					"babybirthday", author == null ? "" : Store.str(author.get("babybirthday")),
					"dateline", Store.str(item.get("dateline")), "replies", replies,
					"attachment", articles ? Store.str(item.get("attachment")) : ""));
		}
		return ret;
	}

	// ---- daily tasks ----

	static int gold(Store s, String uid) {
		int n = 0;
		for (Map<String, Object> g : s.findAll("gold_logs", "uid", uid)) {
			n += Store.toInt(g.get("amount"), 0);
		}
		return n;
	}

	/** Whether the user did a task today: signed in, posted, forwarded an article, asked. */
	static boolean done(Store s, String uid, int taskType) {
		String today = Store.today();
		switch (taskType) {
		case 1:
			for (Map<String, Object> in : s.findAll("sign_ins", "uid", uid)) {
				if (Store.same(in.get("date"), today)) {
					return true;
				}
			}
			return false;
		case 2:
		case 3:
			for (Map<String, Object> b : s.findAll("blogs", "uid", uid)) {
				if (Store.str(b.get("dateline")).startsWith(today) && Store.toInt(b.get("type"), 0) == (taskType == 2 ? 0 : 2)) {
					return true;
				}
			}
			return false;
		case 4:
			for (Map<String, Object> q : s.findAll("questions", "uid", uid)) {
				if (Store.str(q.get("dateline")).startsWith(today)) {
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	static boolean claimed(Store s, String uid, int taskType) {
		for (Map<String, Object> g : s.findAll("gold_logs", "uid", uid)) {
			if (Store.toInt(g.get("task_type"), 0) == taskType && Store.same(g.get("date"), Store.today())) {
				return true;
			}
		}
		return false;
	}

	static int doneCount(Store s, String uid) {
		int n = 0;
		for (Map<String, Object> t : s.list("day_tasks")) {
			int type = Store.toInt(t.get("task_type"), 0);
			n += type != 5 && done(s, uid, type) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Today's tasks of the caller, in seed order (the reward last): task_type, task_name, task_msg,
	 * task_status (0 to do, 1 done and its coins waiting, 2 coins claimed; the reward: 0 not
	 * claimed, 1 claimed), task_progress (percent).
	 */
	static Object getDayTask(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (r.user() == null) {
			return ret;
		}
		int doneCount = doneCount(r.store, r.uid());
		for (Map<String, Object> t : r.store.list("day_tasks")) {
			int type = Store.toInt(t.get("task_type"), 0);
			int status;
			int progress;
			if (type == 5) {
				status = claimed(r.store, r.uid(), 5) ? 1 : 0;
				progress = Math.min(100, doneCount * 100 / 3);
			} else {
				boolean done = done(r.store, r.uid(), type);
				status = !done ? 0 : claimed(r.store, r.uid(), type) ? 2 : 1;
				progress = done ? 100 : 0;
			}
			ret.add(Store.row("task_type", type, "task_name", Store.str(t.get("task_name")), "task_msg", Store.str(t.get("task_msg")),
					"task_status", status, "task_progress", progress));
		}
		return ret;
	}

	/**
	 * type 1, task_type: the coins of a task done today; type 2, task_type 5: the reward once
	 * three tasks are done. Each once a day.
	 */
	static Object saveGold(Req r) {
		int type = r.integer("task_type", 0);
		Map<String, Object> task = r.store.find("day_tasks", "task_type", type);
		if (r.user() == null || task == null || (type == 5) != (r.integer("type", 0) == 2)) {
			return Req.ret(0, "领取失败");
		}
		if (type == 5 ? doneCount(r.store, r.uid()) < 3 : !done(r.store, r.uid(), type)) {
			return Req.ret(0, "任务还没有完成");
		}
		if (claimed(r.store, r.uid(), type)) {
			return Req.ret(0, "今天已经领取过了");
		}
		r.store.add("gold_logs", Store.row("uid", r.uid(), "task_type", type, "amount", Store.toInt(task.get("coins"), 0),
				"date", Store.today(), "dateline", Store.now()));
		return Req.ret(1, "领取成功");
	}

	/** uid, sign (1 to sign in): today's sign-in, and the days signed in so far. */
	static String dayTaskPage(Store s, Map<String, String> q) {
		String uid = q.get("uid");
		if (s.user(uid) == null) {
			return Backend.page("每日签到", "<p>请先登录</p>");
		}
		if ("1".equals(q.get("sign")) && !done(s, uid, 1)) {
			s.add("sign_ins", Store.row("uid", uid, "date", Store.today(), "dateline", Store.now()));
		}
		int days = s.findAll("sign_ins", "uid", uid).size();
		String body = done(s, uid, 1) ? "<p>今天已签到</p>"
				: "<p><a id=\"sign\" href=\"space_daytask?uid=" + Backend.esc(uid) + "&amp;sign=1\">签到</a></p>";
		return Backend.page("每日签到", body + "<p>已累计签到 " + days + " 天</p>");
	}

	// ---- soul music ----

	/** music_type: its tracks, paged: music_id, music_name, music_pic, music_desc, music_url. */
	static Object getSoulMusicList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : r.page(r.store.findAll("soul_musics", "music_type", r.integer("music_type", 0)))) {
			ret.add(Store.row("music_id", Store.str(m.get("music_id")), "music_name", Store.str(m.get("music_name")),
					"music_pic", Store.str(m.get("music_pic")), "music_desc", Store.str(m.get("music_desc")),
					"music_url", Store.str(m.get("music_url"))));
		}
		return ret;
	}

	/** music_type, music_id: one play of a track. */
	static Object sendSoulListenEvent(Req r) {
		if (r.user() == null || r.store.find("soul_musics", "music_id", r.str("music_id")) == null) {
			return Req.ret(0, "失败");
		}
		r.store.add("soul_listens", Store.row("uid", r.uid(), "music_id", r.str("music_id"), "dateline", Store.now()));
		return Req.ret(1, "成功");
	}
}
