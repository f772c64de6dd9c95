/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the forums (Pa): lists, threads, posts, replies, favourites, joining (forum.*),
 * and the uploads that post with a picture (saveReplyIsPic, newThreadIsPic). A refusal is ret -1
 * (newThread counts only a negative ret as failure).
 *
 * Store lists:
 *   forums            fid, name, fimg, description (the seed)
 *   forum_members     fid, uid, dateline: who joined which Pa
 *   forum_threads     tid, fid, uid, subject, dateline, digest
 *   forum_posts       pid, tid, uid, message, attachment (a file under bbs/data/attachment/forum/,
 *                     or a full URL; "" for none), width, height, dateline; the first post of a
 *                     thread is its opening post, the floors count from 1 in pid order
 *   thread_favorites  tid, uid, dateline
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ForumHandlers {

	private static final String FORUM_DIR = "bbs/data/attachment/forum/";

	static void register(Map<String, Req.Method> m) {
		m.put("forum.getForumList", ForumHandlers::getForumList);
		m.put("forum.setJoinPa", ForumHandlers::setJoinPa);
		m.put("forum.getForumThreadInfoList", ForumHandlers::getForumThreadInfoList);
		m.put("forum.getForumThreadList", r -> threadRows(r));
		m.put("forum.getForumPostInfoList", ForumHandlers::getForumPostInfoList);
		m.put("forum.getForumPostList", r -> postRows(r));
		m.put("forum.saveFavoritesThread", ForumHandlers::saveFavoritesThread);
		m.put("forum.saveReply", ForumHandlers::saveReply);
		m.put("forum.newThread", ForumHandlers::newThread);
		UploadHandlers.UPLOADS.put("saveReplyIsPic", ForumHandlers::saveReplyIsPic);
		UploadHandlers.UPLOADS.put("newThreadIsPic", ForumHandlers::newThreadIsPic);
	}

	// ---- Pa ----

	/** Every Pa: fid, name, fimg, message, replies, threads, joins, is_join (the caller). */
	static Object getForumList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : r.page(r.store.list("forums"))) {
			ret.add(forumRow(r.store, f, r.uid()));
		}
		return ret;
	}

	static Map<String, Object> forumRow(Store s, Map<String, Object> f, String uid) {
		String fid = Store.str(f.get("fid"));
		int replies = 0;
		List<Map<String, Object>> threads = s.findAll("forum_threads", "fid", fid);
		for (Map<String, Object> t : threads) {
			replies += Math.max(0, s.findAll("forum_posts", "tid", t.get("tid")).size() - 1);
		}
		return Store.row("fid", fid, "name", Store.str(f.get("name")), "fimg", Store.str(f.get("fimg")),
				"message", Store.str(f.get("description")), "replies", replies, "threads", threads.size(),
				"joins", s.findAll("forum_members", "fid", fid).size(), "is_join", member(s, fid, uid) != null ? 1 : 0);
	}

	static Map<String, Object> member(Store s, String fid, String uid) {
		for (Map<String, Object> m : s.findAll("forum_members", "fid", fid)) {
			if (Store.same(m.get("uid"), uid)) {
				return m;
			}
		}
		return null;
	}

	/** fid, type (1 join, 0 leave): ret 1 when the caller's membership is as asked. */
	static Object setJoinPa(Req r) {
		String fid = r.str("fid");
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		if (r.store.find("forums", "fid", fid) == null) {
			return Req.ret(-1, "没有这个Pa");
		}
		Map<String, Object> m = member(r.store, fid, r.uid());
		if (r.integer("type", 0) == 1) {
			if (m == null) {
				r.store.add("forum_members", Store.row("fid", fid, "uid", r.uid(), "dateline", Store.now()));
			}
			return Req.ret(1, "加入成功");
		}
		if (m != null) {
			r.store.list("forum_members").remove(m);
		}
		return Req.ret(1, "已退出");
	}

	// ---- threads ----

	/** fid, where, paging: [the Pa (as getForumList), [its threads (as getForumThreadList)]]. */
	static Object getForumThreadInfoList(Req r) {
		Map<String, Object> f = r.store.find("forums", "fid", r.str("fid"));
		if (f == null) {
			return new ArrayList<Object>();
		}
		List<Object> ret = new ArrayList<Object>();
		ret.add(forumRow(r.store, f, r.uid()));
		ret.add(threadRows(r));
		return ret;
	}

	/**
	 * fid, where (0 newest reply first, 1 newest thread first), paging: tid, subject, uid, author,
	 * replies, lastpost, babybirthday, baby_sex, user_title, attachment, is_favorites, digest.
	 */
	static List<Map<String, Object>> threadRows(Req r) {
		List<Map<String, Object>> threads = r.store.findAll("forum_threads", "fid", r.str("fid"));
		final boolean byReply = r.integer("where", 0) == 0;
		final Store s = r.store;
		threads.sort((a, b) -> {
			int c = Long.compare(Store.millis(byReply ? lastpost(s, b) : b.get("dateline")),
					Store.millis(byReply ? lastpost(s, a) : a.get("dateline")));
			return c != 0 ? c : Long.compare(Store.toLong(b.get("tid"), 0), Store.toLong(a.get("tid"), 0));
		});
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.page(threads)) {
			ret.add(threadRow(s, t, r.uid()));
		}
		return ret;
	}

	static Map<String, Object> threadRow(Store s, Map<String, Object> t, String uid) {
		List<Map<String, Object>> posts = s.findAll("forum_posts", "tid", t.get("tid"));
		boolean pictures = false;
		for (Map<String, Object> p : posts) {
			pictures |= !Store.str(p.get("attachment")).isEmpty();
		}
		Map<String, Object> u = s.user(Store.str(t.get("uid")));
		Map<String, Object> row = Store.row("tid", Store.str(t.get("tid")), "fid", Store.str(t.get("fid")),
				"subject", Store.str(t.get("subject")), "uid", Store.str(t.get("uid")),
				"author", u == null ? "" : Store.str(u.get("usernikename")),
				"replies", Math.max(0, posts.size() - 1), "dateline", Store.str(t.get("dateline")),
				"lastpost", lastpost(s, t), "attachment", pictures ? 1 : 0,
				"is_favorites", favorite(s, Store.str(t.get("tid")), uid) != null ? 1 : 0,
				"digest", Store.toInt(t.get("digest"), 0));
		putUser(row, u);
		return row;
	}

	/** The dateline of the thread's newest post. */
	static String lastpost(Store s, Map<String, Object> t) {
		String last = Store.str(t.get("dateline"));
		for (Map<String, Object> p : s.findAll("forum_posts", "tid", t.get("tid"))) {
			if (Store.millis(p.get("dateline")) > Store.millis(last)) {
				last = Store.str(p.get("dateline"));
			}
		}
		return last;
	}

	/** The author's name-card fields a row shows: user_title, babybirthday, baby_sex. */
	static void putUser(Map<String, Object> row, Map<String, Object> u) {
		row.put("user_title", u == null ? "0" : Store.str(u.get("user_title")));
		row.put("babybirthday", u == null ? "" : Store.str(u.get("babybirthday")));
		row.put("baby_sex", u == null ? "" : Store.str(u.get("baby_sex")));
	}

	// ---- posts ----

	/** tid, where, paging: [the thread (as a getForumThreadList row), [its posts]]. */
	static Object getForumPostInfoList(Req r) {
		Map<String, Object> t = r.store.find("forum_threads", "tid", r.str("tid"));
		if (t == null) {
			return new ArrayList<Object>();
		}
		List<Object> ret = new ArrayList<Object>();
		ret.add(threadRow(r.store, t, r.uid()));
		ret.add(postRows(r));
		return ret;
	}

	/**
	 * tid, where (0 every post, 1 the thread starter's only, 2 those with a picture), paging, in
	 * floor order: pid, uid, name, user_title, message, attachment ("false" for none), width,
	 * height, dateline, position (the floor), babybirthday, baby_sex, share_id.
	 */
	static List<Map<String, Object>> postRows(Req r) {
		String tid = r.str("tid");
		Map<String, Object> t = r.store.find("forum_threads", "tid", tid);
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (t == null) {
			return ret;
		}
		List<Map<String, Object>> posts = r.store.findAll("forum_posts", "tid", tid);
		posts.sort((a, b) -> Long.compare(Store.toLong(a.get("pid"), 0), Store.toLong(b.get("pid"), 0)));
		int where = r.integer("where", 0);
		List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < posts.size(); i++) {
			Map<String, Object> p = posts.get(i);
			String attachment = Store.str(p.get("attachment"));
			if ((where == 1 && !Store.same(p.get("uid"), t.get("uid"))) || (where == 2 && attachment.isEmpty())) {
				continue;
			}
			Map<String, Object> u = r.store.user(Store.str(p.get("uid")));
			Map<String, Object> row = Store.row("pid", Store.str(p.get("pid")), "tid", tid,
					"uid", Store.str(p.get("uid")), "name", u == null ? "" : Store.str(u.get("usernikename")),
					"message", Store.str(p.get("message")), "attachment", attachment.isEmpty() ? "false" : attachment,
					"width", Store.toInt(p.get("width"), 0), "height", Store.toInt(p.get("height"), 0),
					"dateline", Store.str(p.get("dateline")), "position", i + 1, "share_id", tid);
			putUser(row, u);
			shown.add(row);
		}
		return r.page(shown);
	}

	/** tid, favorites_type (1 save, 0 drop): ret 1 when the caller's favourite is as asked. */
	static Object saveFavoritesThread(Req r) {
		String tid = r.str("tid");
		if (r.user() == null) {
			return Req.ret(-1, "请先登录");
		}
		if (r.store.find("forum_threads", "tid", tid) == null) {
			return Req.ret(-1, "帖子不存在");
		}
		Map<String, Object> fav = favorite(r.store, tid, r.uid());
		if (r.integer("favorites_type", 0) == 1) {
			if (fav == null) {
				r.store.add("thread_favorites", Store.row("tid", tid, "uid", r.uid(), "dateline", Store.now()));
			}
			return Req.ret(1, "收藏成功");
		}
		if (fav != null) {
			r.store.list("thread_favorites").remove(fav);
		}
		return Req.ret(1, "已取消收藏");
	}

	static Map<String, Object> favorite(Store s, String tid, String uid) {
		for (Map<String, Object> f : s.findAll("thread_favorites", "tid", tid)) {
			if (Store.same(f.get("uid"), uid)) {
				return f;
			}
		}
		return null;
	}

	// ---- writing ----

	/** tid, context: a new post at the end of the thread. */
	static Object saveReply(Req r) {
		if (r.store.find("topics", "tid", r.str("tid")) != null) {
			return TopicHandlers.saveReply(r); // a comment on a featured article (TopicHandlers)
		}
		if (r.store.find("blogs", "tid", r.str("tid")) != null) {
			return SpaceHandlers.saveReply(r); // a comment on a space post (SpaceHandlers)
		}
		return reply(r.store, r.user(), r.str("tid"), r.str("context"), "", 0, 0);
	}

	static Map<String, Object> reply(Store s, Map<String, Object> u, String tid, String message, String attachment,
			int width, int height) {
		if (u == null) {
			return Req.ret(-1, "请先登录");
		}
		if (s.find("forum_threads", "tid", tid) == null) {
			return Req.ret(-1, "帖子不存在");
		}
		if (message.trim().isEmpty()) {
			return Req.ret(-1, "内容不能为空");
		}
		addPost(s, tid, Store.str(u.get("uid")), message, attachment, width, height);
		return Req.ret(1, "成功");
	}

	static void addPost(Store s, String tid, String uid, String message, String attachment, int width, int height) {
		s.add("forum_posts", Store.row("pid", s.nextId("forum_posts", "pid"), "tid", tid, "uid", uid, "message", message,
				"attachment", attachment, "width", width, "height", height, "dateline", Store.now()));
	}

	/** fid, title, context (flag_mblog): a new thread with its opening post; ret = the new tid. */
	static Object newThread(Req r) {
		return thread(r.store, r.user(), r.str("fid"), r.str("title"), r.str("context"), "", 0, 0);
	}

	static Map<String, Object> thread(Store s, Map<String, Object> u, String fid, String title, String message,
			String attachment, int width, int height) {
		if (u == null) {
			return Req.ret(-1, "请先登录");
		}
		if (s.find("forums", "fid", fid) == null) {
			return Req.ret(-1, "没有这个Pa");
		}
		if (title.trim().isEmpty() || message.trim().isEmpty()) {
			return Req.ret(-1, "内容不能为空");
		}
		String tid = s.nextId("forum_threads", "tid");
		s.add("forum_threads", Store.row("tid", tid, "fid", fid, "uid", Store.str(u.get("uid")), "subject", title,
				"dateline", Store.now(), "digest", 0));
		addPost(s, tid, Store.str(u.get("uid")), message, attachment, width, height);
		return Req.ret(Integer.parseInt(tid), "发表成功");
	}

	/** saveReplyIsPic: id = tid (a thread's or an article's), context, file. The reply shows the picture. */
	static Object saveReplyIsPic(Store s, Multipart mp) throws Exception {
		Multipart.FilePart pic = UploadHandlers.picture(mp);
		if (pic == null) {
			return Req.ret(-1, "没有图片");
		}
		Map<String, Object> u = UploadHandlers.user(s, mp);
		String tid = Store.str(mp.fields.get("id"));
		boolean topic = s.find("topics", "tid", tid) != null;
		if (u == null || !topic && s.find("forum_threads", "tid", tid) == null) {
			return Req.ret(-1, "回复失败");
		}
		int[] size = size(pic);
		if (topic) { // a comment on a featured article (TopicHandlers)
			return TopicHandlers.saveReply(s, u, tid, Store.str(mp.fields.get("context")), picturePath(s, pic), size[0], size[1]);
		}
		return reply(s, u, tid, Store.str(mp.fields.get("context")), picturePath(s, pic), size[0], size[1]);
	}

	/** newThreadIsPic: id = fid, title, context, file. The opening post shows the picture. */
	static Object newThreadIsPic(Store s, Multipart mp) throws Exception {
		Multipart.FilePart pic = UploadHandlers.picture(mp);
		if (pic == null) {
			return Req.ret(-1, "没有图片");
		}
		Map<String, Object> u = UploadHandlers.user(s, mp);
		String fid = Store.str(mp.fields.get("id"));
		if (u == null || s.find("forums", "fid", fid) == null) {
			return Req.ret(-1, "发表失败");
		}
		int[] size = size(pic);
		return thread(s, u, fid, Store.str(mp.fields.get("title")), Store.str(mp.fields.get("context")),
				picturePath(s, pic), size[0], size[1]);
	}

	/** Keeps the picture under the forum attachments; the path below it, as posts hold it. */
	static String picturePath(Store s, Multipart.FilePart pic) throws Exception {
		return UploadHandlers.save(s, FORUM_DIR, pic).substring(FORUM_DIR.length());
	}

	/** Width and height of a picture; 0, 0 when it can't be read. */
	static int[] size(Multipart.FilePart pic) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(pic.data));
			if (img != null) {
				return new int[] { img.getWidth(), img.getHeight() };
			}
		} catch (Exception e) {
			// unreadable: no size
		}
		return new int[] { 0, 0 };
	}
}
