/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Methods of the member content: audio, assessments, lectures, games (kids.*), the
 * favourites they share (common.*Favorites) and their web pages (/pa_weixin/...).
 *
 * Seed content (stubs/server/seed/member.json): "audio_specials" (special_id, special_name),
 * "audio_albums" (album_id, special_id, album_name, album_picture, album_desc), "audio_classifies"
 * (type_id, type_name, type_pic, type_desc), "musics" (music_id, album_id, type_id, music_name,
 * music_picture, music_url, music_time, music_size, music_count, music_desc), "audio_pictures"
 * (the banners: attachment and one of album_id, music_id, desc_url), "help_descs", "member_intros"
 * (the upsell page of each paid tile type 1..4), "assessments" (with their parent_answers,
 * questions and their answers with a score, results by lowest score, and the mission and lecture
 * they link to), "classrooms", "parent_missions", "sub_missions".
 * What the calls write: "comm_favorites" (uid, file_type 1 track / 2 game step / 3 lecture, id),
 * "music_listens", "assessment_answers", "mission_submits", "recommend_records".
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MemberHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("kids.getAudioRecommendSpecialList", MemberHandlers::getAudioRecommendSpecialList);
		m.put("kids.getAudioRecommendPictureList", MemberHandlers::getAudioRecommendPictureList);
		m.put("kids.getAudioClassifyList", MemberHandlers::getAudioClassifyList);
		m.put("kids.getAudioAlbumList", MemberHandlers::getAudioAlbumList);
		m.put("kids.getMusicList", MemberHandlers::getMusicList);
		m.put("kids.sendListenEvent", MemberHandlers::sendListenEvent);
		m.put("common.sendRecommendRecord", MemberHandlers::sendRecommendRecord);
		m.put("common.isCommFavorites", MemberHandlers::isCommFavorites);
		m.put("common.saveCommFavorites", MemberHandlers::saveCommFavorites);
		m.put("common.getCommLinkText", MemberHandlers::getCommLinkText);
		m.put("kids.getAssessmentNewList", MemberHandlers::getAssessmentList);
		m.put("kids.getAssessmentParentAnswer", MemberHandlers::getAssessmentParentAnswer);
		m.put("kids.getAssessmentQuestionList", MemberHandlers::getAssessmentQuestionList);
		m.put("kids.sendAssessmentAnswer", MemberHandlers::sendAssessmentAnswer);
		m.put("kids.getAssessmentHistoryList", MemberHandlers::getAssessmentHistoryList);
		m.put("kids.getExpertClassroomNewList", MemberHandlers::getExpertClassroomList);
		m.put("kids.getExpertClassroomHistoryList", MemberHandlers::getExpertClassroomCollectionList);
		m.put("kids.getParentMissionNewList", MemberHandlers::getParentMissionList);
		m.put("kids.getSubMissionList", MemberHandlers::getSubMissionList);
		m.put("kids.getParentMissionFavoritesList", MemberHandlers::getParentMissionFavoritesList);
		m.put("kids.getMissionSubmit", MemberHandlers::getMissionSubmit);
		m.put("kids.sendSubMission", MemberHandlers::sendSubMission);
		UploadHandlers.UPLOADS.put("sendSubMissionIsPic", MemberHandlers::sendSubMissionIsPic);
		Backend.PAGES.put("/pa_weixin/kids_ec.php", MemberHandlers::memberIntroPage);
		Backend.PAGES.put("/pa_weixin/audio_help.php", MemberHandlers::helpDescPage);
		Backend.PAGES.put("/pa_weixin/new_ass_parent_content.php", MemberHandlers::assessmentIntroPage);
		Backend.PAGES.put("/pa_weixin/new_ass_parent_result.php", MemberHandlers::parentAnswerPage);
		Backend.PAGES.put("/pa_weixin/new_ass_result.php", MemberHandlers::reportPage);
		Backend.PAGES.put("/pa_weixin/new_jz_content.php", MemberHandlers::classroomPage);
		Backend.PAGES.put("/pa_weixin/new_mission_content.php", MemberHandlers::subMissionPage);
	}

	/** The member content is for members (user_mode 1) only; a non-member gets no rows. */
	static boolean member(Req r) {
		Map<String, Object> u = r.user();
		return u != null && Store.toInt(u.get("user_mode"), 0) == 1;
	}

	// ---- audio ----

	/** Paged specials, each with its albums (album_list). */
	static Object getAudioRecommendSpecialList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> sp : r.page(r.store.list("audio_specials"))) {
			List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : r.store.findAll("audio_albums", "special_id", sp.get("special_id"))) {
				albums.add(album(r.store, a));
			}
			ret.add(Store.row("special_id", Store.str(sp.get("special_id")), "special_name", Store.str(sp.get("special_name")),
					"album_list", albums));
		}
		return ret;
	}

	/**
	 * The banners: attachment, and an album's fields (album_id ...), a track's (music_id ...) or
	 * the desc_url of a help page.
	 */
	static Object getAudioRecommendPictureList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> p : r.store.list("audio_pictures")) {
			Map<String, Object> row;
			Map<String, Object> a = r.store.find("audio_albums", "album_id", p.get("album_id"));
			Map<String, Object> mu = r.store.find("musics", "music_id", p.get("music_id"));
			if (a != null) {
				row = album(r.store, a);
			} else if (mu != null) {
				row = music(mu);
			} else {
				row = Store.row("desc_url", Store.str(p.get("desc_url")));
			}
			row.put("attachment", Store.str(p.get("attachment")));
			ret.add(row);
		}
		return ret;
	}

	static Object getAudioClassifyList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> c : r.store.list("audio_classifies")) {
			ret.add(Store.row("type_id", Store.str(c.get("type_id")), "type_name", Store.str(c.get("type_name")),
					"type_pic", Store.str(c.get("type_pic")), "type_desc", Store.str(c.get("type_desc"))));
		}
		return ret;
	}

	/** special_id: the albums of that special, paged. */
	static Object getAudioAlbumList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> a : r.page(r.store.findAll("audio_albums", "special_id", r.str("special_id")))) {
			ret.add(album(r.store, a));
		}
		return ret;
	}

	/**
	 * type, type_id, paged: 0 the tracks of album type_id, 1 of category type_id, 2 the caller's
	 * recently played (newest first, each track once), 3 the caller's favourite tracks (newest
	 * first).
	 */
	static Object getMusicList(Req r) {
		List<Map<String, Object>> tracks = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return tracks;
		}
		int type = r.integer("type", 0);
		if (type == 0 || type == 1) {
			tracks = r.store.findAll("musics", type == 0 ? "album_id" : "type_id", r.str("type_id"));
		} else {
			List<Map<String, Object>> rows = type == 2 ? r.store.findAll("music_listens", "uid", r.uid())
					: favorites(r.store, r.uid(), 1);
			for (int i = rows.size() - 1; i >= 0; i--) {
				Map<String, Object> mu = r.store.find("musics", "music_id", rows.get(i).get(type == 2 ? "music_id" : "id"));
				if (mu != null && !tracks.contains(mu)) {
					tracks.add(mu);
				}
			}
		}
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mu : r.page(tracks)) {
			ret.add(music(mu));
		}
		return ret;
	}

	/** music_id: the caller played that track; its play count goes up. */
	static Object sendListenEvent(Req r) {
		Map<String, Object> mu = r.store.find("musics", "music_id", r.str("music_id"));
		if (mu == null || r.user() == null) {
			return Req.ret(0, "失败");
		}
		r.store.add("music_listens", Store.row("uid", r.uid(), "music_id", r.str("music_id"), "dateline", Store.now()));
		mu.put("music_count", Store.toInt(mu.get("music_count"), 0) + 1);
		return Req.ret(1, "成功");
	}

	// type (e.g. 37 a banner track or album, 34 a help page, 1 a home tile), id
	static Object sendRecommendRecord(Req r) {
		r.store.add("recommend_records", Store.row("uid", r.uid(), "type", r.str("type"), "id", r.str("id"),
				"dateline", Store.now()));
		return Req.ret(1, "ok");
	}

	// ---- favourites: file_type 1 track (musics), 2 game step (sub_missions), 3 lecture (classrooms) ----

	static final String[][] FAVORITE_LISTS = { {}, { "musics", "music_id" }, { "sub_missions", "sub_mission_id" },
			{ "classrooms", "classroom_id" } };

	/** The caller's favourites of one file type, oldest first. */
	static List<Map<String, Object>> favorites(Store s, String uid, int fileType) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : s.findAll("comm_favorites", "uid", uid)) {
			if (Store.toInt(f.get("file_type"), 0) == fileType) {
				ret.add(f);
			}
		}
		return ret;
	}

	static boolean isFavorite(Store s, String uid, int fileType, Object id) {
		for (Map<String, Object> f : favorites(s, uid, fileType)) {
			if (Store.same(f.get("id"), id)) {
				return true;
			}
		}
		return false;
	}

	/** id, file_type: ret 1 when the caller keeps it as a favourite, else 0. */
	static Object isCommFavorites(Req r) {
		return Req.ret(isFavorite(r.store, r.uid(), r.integer("file_type", 0), r.str("id")) ? 1 : 0, "");
	}

	/**
	 * id, file_type, favorites_type (1 keep, 0 drop): ret 1 when done; ret 0 for a guest or an
	 * item that doesn't exist.
	 */
	static Object saveCommFavorites(Req r) {
		int fileType = r.integer("file_type", 0);
		String id = r.str("id");
		if (r.user() == null || fileType < 1 || fileType >= FAVORITE_LISTS.length
				|| r.store.find(FAVORITE_LISTS[fileType][0], FAVORITE_LISTS[fileType][1], id) == null) {
			return Req.ret(0, "收藏失败");
		}
		boolean keep = r.integer("favorites_type", 1) == 1;
		List<Map<String, Object>> all = r.store.list("comm_favorites");
		for (Map<String, Object> f : favorites(r.store, r.uid(), fileType)) {
			if (Store.same(f.get("id"), id)) {
				all.remove(f);
			}
		}
		if (keep) {
			r.store.add("comm_favorites", Store.row("uid", r.uid(), "file_type", fileType, "id", id, "dateline", Store.now()));
		}
		return Req.ret(1, keep ? "收藏成功" : "取消收藏成功");
	}

	/**
	 * id, link_type: the links under a report; 34 an assessment's: [{msg, id} of its game, {msg,
	 * id} of its lecture]. No rows for anything else.
	 */
	static Object getCommLinkText(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		Map<String, Object> a = r.store.find("assessments", "assessment_id", r.str("id"));
		if (r.integer("link_type", 0) != 34 || a == null) {
			return ret;
		}
		Map<String, Object> mission = r.store.find("parent_missions", "mission_id", a.get("mission_id"));
		Map<String, Object> room = r.store.find("classrooms", "classroom_id", a.get("classroom_id"));
		if (mission != null && room != null) {
			ret.add(Store.row("msg", "推荐亲子游戏：" + Store.str(mission.get("mission_name")), "id", Store.str(mission.get("mission_id"))));
			ret.add(Store.row("msg", "推荐专家讲堂：" + Store.str(room.get("classroom_name")), "id", Store.str(room.get("classroom_id"))));
		}
		return ret;
	}

	// ---- assessments ----

	/** The assessments, paged; is_report 1 for those the caller has answered. */
	static Object getAssessmentList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> a : r.page(r.store.list("assessments"))) {
			ret.add(assessment(r.store, r.uid(), a));
		}
		return ret;
	}

	/** The caller's answered assessments, newest answer first, paged. */
	static Object getAssessmentHistoryList(Req r) {
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> answers = r.store.findAll("assessment_answers", "uid", r.uid());
		for (int i = answers.size() - 1; i >= 0; i--) {
			Map<String, Object> a = r.store.find("assessments", "assessment_id", answers.get(i).get("assessment_id"));
			if (a != null && !done.contains(a)) {
				done.add(a);
			}
		}
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : r.page(done)) {
			ret.add(assessment(r.store, r.uid(), a));
		}
		return ret;
	}

	/** assessment_id: the answers a parent chooses from before the test (answer_id, answer_no, answer_title). */
	static Object getAssessmentParentAnswer(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		Map<String, Object> a = r.store.find("assessments", "assessment_id", r.str("assessment_id"));
		if (a == null || !member(r)) {
			return ret;
		}
		for (Map<String, Object> p : rows(a.get("parent_answers"))) {
			ret.add(Store.row("answer_id", Store.str(p.get("answer_id")), "answer_no", Store.str(p.get("answer_no")),
					"answer_title", Store.str(p.get("answer_title"))));
		}
		return ret;
	}

	/**
	 * assessment_id: its questions in order (question_content, question_pic, answer: [answer_id,
	 * answer_no, answer_title, answer_selected 1 for the caller's latest choice]).
	 */
	static Object getAssessmentQuestionList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		Map<String, Object> a = r.store.find("assessments", "assessment_id", r.str("assessment_id"));
		if (a == null || !member(r)) {
			return ret;
		}
		Map<String, Object> mine = latestAnswer(r.store, r.uid(), a.get("assessment_id"));
		List<?> chosen = mine == null ? new ArrayList<Object>() : (List<?>) mine.get("answer_ids");
		for (Map<String, Object> q : rows(a.get("questions"))) {
			List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> an : rows(q.get("answer"))) {
				answers.add(Store.row("answer_id", Store.str(an.get("answer_id")), "answer_no", Store.str(an.get("answer_no")),
						"answer_title", Store.str(an.get("answer_title")),
						"answer_selected", chosen.contains(Store.str(an.get("answer_id"))) ? 1 : 0));
			}
			ret.add(Store.row("question_content", Store.str(q.get("question_content")),
					"question_pic", Store.str(q.get("question_pic")), "answer", answers));
		}
		return ret;
	}

	/**
	 * assessment_id, question: [{answer_id}] one per question in order. Every question must have
	 * one of its own answers; the answers and their score are kept and the report is ready.
	 */
	static Object sendAssessmentAnswer(Req r) {
		Map<String, Object> a = r.store.find("assessments", "assessment_id", r.str("assessment_id"));
		if (a == null || !member(r)) {
			return Req.ret(0, "提交失败");
		}
		List<Map<String, Object>> questions = rows(a.get("questions"));
		List<Map<String, Object>> sent = rows(r.params.get("question"));
		if (sent.size() != questions.size()) {
			return Req.ret(0, "还有题目没有回答");
		}
		List<String> ids = new ArrayList<String>();
		int score = 0;
		for (int i = 0; i < questions.size(); i++) {
			Map<String, Object> picked = null;
			for (Map<String, Object> an : rows(questions.get(i).get("answer"))) {
				if (Store.same(an.get("answer_id"), sent.get(i).get("answer_id"))) {
					picked = an;
				}
			}
			if (picked == null) {
				return Req.ret(0, "还有题目没有回答");
			}
			ids.add(Store.str(picked.get("answer_id")));
			score += Store.toInt(picked.get("score"), 0);
		}
		r.store.add("assessment_answers", Store.row("uid", r.uid(), "assessment_id", r.str("assessment_id"),
				"answer_ids", ids, "score", score, "dateline", Store.now()));
		return Req.ret(1, "提交成功");
	}

	// ---- lectures ----

	static Object getExpertClassroomList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> c : r.page(r.store.list("classrooms"))) {
			ret.add(classroom(c));
		}
		return ret;
	}

	/** The caller's favourite lectures (file_type 3), newest first, paged. */
	static Object getExpertClassroomCollectionList(Req r) {
		List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> favs = favorites(r.store, r.uid(), 3);
		for (int i = favs.size() - 1; i >= 0; i--) {
			Map<String, Object> c = r.store.find("classrooms", "classroom_id", favs.get(i).get("id"));
			if (c != null) {
				rooms.add(classroom(c));
			}
		}
		return r.page(rooms);
	}

	// ---- games ----

	/** The games, paged; is_favorites 1 when the caller keeps one of its steps. */
	static Object getParentMissionList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> m : r.page(r.store.list("parent_missions"))) {
			int fav = 0;
			for (Map<String, Object> sub : r.store.findAll("sub_missions", "mission_id", m.get("mission_id"))) {
				fav |= isFavorite(r.store, r.uid(), 2, sub.get("sub_mission_id")) ? 1 : 0;
			}
			ret.add(Store.row("mission_id", Store.str(m.get("mission_id")), "mission_issue", Store.str(m.get("mission_issue")),
					"mission_name", Store.str(m.get("mission_name")), "is_favorites", fav,
					"mission_pic", Store.str(m.get("mission_pic"))));
		}
		return ret;
	}

	/** mission_id: its steps in order, with the caller's report on each. */
	static Object getSubMissionList(Req r) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (!member(r)) {
			return ret;
		}
		for (Map<String, Object> sub : r.page(r.store.findAll("sub_missions", "mission_id", r.str("mission_id")))) {
			Map<String, Object> row = subMission(sub);
			row.putAll(submitFields(r.store, r.uid(), sub.get("sub_mission_id")));
			ret.add(row);
		}
		return ret;
	}

	/** The caller's favourite game steps (file_type 2), newest first, paged. */
	static Object getParentMissionFavoritesList(Req r) {
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> favs = favorites(r.store, r.uid(), 2);
		for (int i = favs.size() - 1; i >= 0; i--) {
			Map<String, Object> sub = r.store.find("sub_missions", "sub_mission_id", favs.get(i).get("id"));
			if (sub != null) {
				subs.add(subMission(sub));
			}
		}
		return r.page(subs);
	}

	/** sub_mission_id: the caller's report on that step (is_done, sub_user_content, sub_user_pic). */
	static Object getMissionSubmit(Req r) {
		if (r.store.find("sub_missions", "sub_mission_id", r.str("sub_mission_id")) == null) {
			return Req.ret(0, "游戏不存在");
		}
		Map<String, Object> ret = Req.ret(1, "");
		ret.putAll(submitFields(r.store, r.uid(), r.str("sub_mission_id")));
		return ret;
	}

	/** sub_mission_id, content: the caller's text report on a step; one report a step. */
	static Object sendSubMission(Req r) {
		return submit(r.store, r.user(), r.str("sub_mission_id"), r.str("content"), "");
	}

	/** Upload sendSubMissionIsPic: a_order, sub_mission_id, content, file: a report with a photo. */
	static Object sendSubMissionIsPic(Store s, Multipart mp) throws Exception {
		Map<String, Object> u = UploadHandlers.user(s, mp);
		String id = Store.str(mp.fields.get("sub_mission_id"));
		String content = Store.str(mp.fields.get("content")).trim();
		Multipart.FilePart pic = UploadHandlers.picture(mp);
		Map<String, Object> check = submit(s, u, id, content, null);
		if (pic == null || Store.toInt(check.get("ret"), 0) != 1) {
			return pic == null ? Req.ret(0, "失败，没有图片") : check;
		}
		return submit(s, u, id, content, UploadHandlers.save(s, "bbs/data/attachment/common/mission/", pic));
	}

	/** Checks a report (pic null: check only) and keeps it when pic is given. */
	static Map<String, Object> submit(Store s, Map<String, Object> u, String subMissionId, String content, String pic) {
		if (u == null || Store.toInt(u.get("user_mode"), 0) != 1) {
			return Req.ret(0, "失败，会员才能提交");
		}
		if (s.find("sub_missions", "sub_mission_id", subMissionId) == null) {
			return Req.ret(0, "失败，游戏不存在");
		}
		if (content.isEmpty()) {
			return Req.ret(0, "失败，内容不能为空");
		}
		if (Store.toInt(submitFields(s, Store.str(u.get("uid")), subMissionId).get("is_done"), 0) == 1) {
			return Req.ret(0, "失败，已经提交过了");
		}
		if (pic != null) {
			s.add("mission_submits", Store.row("uid", Store.str(u.get("uid")), "sub_mission_id", subMissionId,
					"content", content, "pic", pic, "dateline", Store.now()));
		}
		return Req.ret(1, "成功");
	}

	// ---- web pages ----

	/** uid, type (1 audio, 2 assessment, 3 lecture, 4 game): what members get, for a non-member. */
	static String memberIntroPage(Store s, Map<String, String> q) {
		Map<String, Object> intro = s.find("member_intros", "type", q.get("type"));
		if (intro == null) {
			return Backend.page("家园通升级版", "<p>内容不存在</p>");
		}
		Map<String, Object> u = s.user(q.get("uid"));
		String state = u != null && Store.toInt(u.get("user_mode"), 0) == 1 ? "您已是会员，可以直接使用。"
				: "开通会员后即可使用。";
		return Backend.page(Store.str(intro.get("title")), "<p>" + Backend.esc(intro.get("content")) + "</p><p>" + state + "</p>");
	}

	/** help_id: a help page of the audio banners. */
	static String helpDescPage(Store s, Map<String, String> q) {
		Map<String, Object> h = s.find("help_descs", "help_id", q.get("help_id"));
		return h == null ? Backend.page("说明", "<p>内容不存在</p>") : Backend.page(Store.str(h.get("title")), "<p>" + Backend.esc(h.get("content")) + "</p>");
	}

	/** uid, assessment_id: what the assessment is about. */
	static String assessmentIntroPage(Store s, Map<String, String> q) {
		Map<String, Object> a = s.find("assessments", "assessment_id", q.get("assessment_id"));
		return a == null ? Backend.page("亲子评估", "<p>内容不存在</p>")
				: Backend.page(Store.str(a.get("assessment_desc")), "<p>" + Backend.esc(a.get("intro")) + "</p><p>请先选择最符合宝宝情况的一项：</p>");
	}

	/** uid, assessment_id, answer_id: the expert's word on the parent's answer. */
	static String parentAnswerPage(Store s, Map<String, String> q) {
		Map<String, Object> a = s.find("assessments", "assessment_id", q.get("assessment_id"));
		for (Map<String, Object> p : a == null ? new ArrayList<Map<String, Object>>() : rows(a.get("parent_answers"))) {
			if (Store.same(p.get("answer_id"), q.get("answer_id"))) {
				return Backend.page("专家解读", "<p>您的选择：" + Backend.esc(p.get("answer_title")) + "</p><p>" + Backend.esc(p.get("expert_desc")) + "</p>");
			}
		}
		return Backend.page("专家解读", "<p>内容不存在</p>");
	}

	/** uid, assessment_id: the report of the user's latest answers: score and the result for it. */
	static String reportPage(Store s, Map<String, String> q) {
		Map<String, Object> a = s.find("assessments", "assessment_id", q.get("assessment_id"));
		Map<String, Object> mine = a == null ? null : latestAnswer(s, q.get("uid"), a.get("assessment_id"));
		if (mine == null) {
			return Backend.page("评估报告", "<p>还没有完成这项测评</p>");
		}
		int score = Store.toInt(mine.get("score"), 0);
		String text = "";
		int best = -1;
		for (Map<String, Object> res : rows(a.get("results"))) {
			int min = Store.toInt(res.get("min"), 0);
			if (min <= score && min > best) {
				best = min;
				text = Store.str(res.get("text"));
			}
		}
		return Backend.page(Store.str(a.get("assessment_desc")) + " 评估报告",
				"<p>得分：" + score + "</p><p>" + Backend.esc(text) + "</p><p>测评时间：" + Backend.esc(mine.get("dateline")) + "</p>");
	}

	/** uid, classroom_id: the lecture. */
	static String classroomPage(Store s, Map<String, String> q) {
		Map<String, Object> c = s.find("classrooms", "classroom_id", q.get("classroom_id"));
		return c == null ? Backend.page("专家讲堂", "<p>内容不存在</p>")
				: Backend.page(Store.str(c.get("classroom_name")), "<p>主讲：" + Backend.esc(c.get("expert")) + "</p><p>" + Backend.esc(c.get("content")) + "</p>");
	}

	/** uid, sub_mission_id: how to play the step. */
	static String subMissionPage(Store s, Map<String, String> q) {
		Map<String, Object> sub = s.find("sub_missions", "sub_mission_id", q.get("sub_mission_id"));
		return sub == null ? Backend.page("亲子游戏", "<p>内容不存在</p>")
				: Backend.page(Store.str(sub.get("sub_title")), "<p>" + Backend.esc(sub.get("sub_describe")) + "</p>");
	}

	// ---- rows ----

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Object o) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (o instanceof List) {
			for (Object e : (List<Object>) o) {
				ret.add(e instanceof Map ? (Map<String, Object>) e : new HashMap<String, Object>());
			}
		}
		return ret;
	}

	/** An album with album_count, its number of tracks. */
	static Map<String, Object> album(Store s, Map<String, Object> a) {
		return Store.row("album_id", Store.str(a.get("album_id")), "album_name", Store.str(a.get("album_name")),
				"album_picture", Store.str(a.get("album_picture")), "album_desc", Store.str(a.get("album_desc")),
				"album_count", String.valueOf(s.findAll("musics", "album_id", a.get("album_id")).size()));
	}

	static Map<String, Object> music(Map<String, Object> mu) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (String k : new String[] { "music_id", "music_name", "music_picture", "music_url", "music_time", "music_count",
				"music_desc", "music_size" }) {
			row.put(k, Store.str(mu.get(k)));
		}
		return row;
	}

	static Map<String, Object> assessment(Store s, String uid, Map<String, Object> a) {
		return Store.row("assessment_id", Store.str(a.get("assessment_id")), "assessment_issue", Store.str(a.get("assessment_issue")),
				"assessment_desc", Store.str(a.get("assessment_desc")), "assessment_pic", Store.str(a.get("assessment_pic")),
				"is_report", latestAnswer(s, uid, a.get("assessment_id")) == null ? 0 : 1);
	}

	/** The user's latest answers to an assessment, or null. */
	static Map<String, Object> latestAnswer(Store s, String uid, Object assessmentId) {
		Map<String, Object> ret = null;
		for (Map<String, Object> an : s.findAll("assessment_answers", "uid", uid)) {
			if (Store.same(an.get("assessment_id"), assessmentId)) {
				ret = an;
			}
		}
		return ret;
	}

	static Map<String, Object> classroom(Map<String, Object> c) {
		return Store.row("classroom_id", Store.str(c.get("classroom_id")), "classroom_issue", Store.str(c.get("classroom_issue")),
				"classroom_name", Store.str(c.get("classroom_name")), "classroom_pic", Store.str(c.get("classroom_pic")));
	}

	static Map<String, Object> subMission(Map<String, Object> sub) {
		return Store.row("sub_mission_id", Store.str(sub.get("sub_mission_id")), "sub_title", Store.str(sub.get("sub_title")),
				"sub_picture", Store.str(sub.get("sub_picture")), "sub_summary", Store.str(sub.get("sub_summary")),
				"sub_describe", Store.str(sub.get("sub_describe")));
	}

	/** is_done, sub_user_content, sub_user_pic of the user's report on a step. */
	static Map<String, Object> submitFields(Store s, String uid, Object subMissionId) {
		for (Map<String, Object> sm : s.findAll("mission_submits", "uid", uid)) {
			if (Store.same(sm.get("sub_mission_id"), subMissionId)) {
				return Store.row("is_done", 1, "sub_user_content", Store.str(sm.get("content")), "sub_user_pic", Store.str(sm.get("pic")));
			}
		}
		return Store.row("is_done", 0, "sub_user_content", "", "sub_user_pic", "");
	}
}
