/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Usage-record methods (more.*): the events the app reports are kept in the store's
 * "comm_events" and "home_events" lists. Settings (J77-J82): the password change
 * (users.updatePwd), feedback ("feedbacks": feedback_id, uid, context, dateline) and the About
 * and Help pages, built from the seed's "about_page" and "help_faqs", and the download page the
 * invite link (J82) names, which links the newest release of the seed's "version".
 */
package backend;

import java.util.List;
import java.util.Map;

class MoreHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("more.saveCommEvent", MoreHandlers::saveCommEvent);
		m.put("more.saveHomeEvent", MoreHandlers::saveHomeEvent);
		m.put("more.saveFeedBack", MoreHandlers::saveFeedBack);
		m.put("users.updatePwd", MoreHandlers::updatePwd);
		Backend.PAGES.put("/yicheng_web/about", MoreHandlers::aboutPage);
		Backend.PAGES.put("/yicheng_web/help", MoreHandlers::helpPage);
		Backend.PAGES.put("/download.html", MoreHandlers::downloadPage);
	}

	// type_name, param
	static Object saveCommEvent(Req r) {
		r.store.add("comm_events", Store.row("uid", r.uid(), "type_name", r.str("type_name"),
				"param", r.str("param"), "version", r.str("version"), "dateline", Store.now()));
		return Req.ret(1, "ok");
	}

	// no fields of its own: the user left the app (Home key, screen off, exit)
	static Object saveHomeEvent(Req r) {
		r.store.add("home_events", Store.row("uid", r.uid(), "version", r.str("version"),
				"dateline", Store.now()));
		return Req.ret(1, "ok");
	}

	// context: the text (guests may send too, uid "0")
	static Object saveFeedBack(Req r) {
		if (r.str("context").isEmpty()) {
			return Req.ret(0, "请输入反馈内容");
		}
		r.store.add("feedbacks", Store.row("feedback_id", r.store.nextId("feedbacks", "feedback_id"),
				"uid", r.uid(), "context", r.str("context"), "version", r.str("version"), "dateline", Store.now()));
		return Req.ret(1, "感谢您的反馈，我们会尽快处理！");
	}

	/**
	 * old_pwd, new_pwd: the caller's password is replaced when old_pwd is the one held and new_pwd
	 * has 6-15 characters. A third-party account has no password to change.
	 */
	static Object updatePwd(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return Req.ret(0, "请先登录");
		}
		if (Store.toInt(u.get("third_type"), 0) != 0) {
			return Req.ret(0, "第三方登录账号无法修改密码");
		}
		String oldPwd = Store.str(r.params.get("old_pwd"));
		String newPwd = Store.str(r.params.get("new_pwd"));
		if (!oldPwd.equals(Store.str(u.get("password")))) {
			return Req.ret(0, "原密码不正确");
		}
		if (newPwd.trim().length() < 6 || newPwd.trim().length() > 15) {
			return Req.ret(0, "新密码须为6-15个字符");
		}
		u.put("password", newPwd.trim());
		return Req.ret(1, "密码修改成功");
	}

	/** uid: the About page: the seed's about_page (title, paragraphs) and the newest version. */
	static String aboutPage(Store s, Map<String, String> q) {
		Map<String, Object> about = s.object("about_page");
		StringBuilder body = new StringBuilder("<h3>" + Backend.esc(Store.str(about.get("title"))) + "</h3>");
		Object paragraphs = about.get("paragraphs");
		if (paragraphs instanceof List) {
			for (Object p : (List<?>) paragraphs) {
				body.append("<p>").append(Backend.esc(Store.str(p))).append("</p>");
			}
		}
		body.append("<p>最新版本：").append(Backend.esc(Store.str(s.object("version").get("latest")))).append("</p>");
		return Backend.page(Store.str(about.get("title")), body.toString());
	}

	/** uid: the Help page: each question of "help_faqs" with its answer, in seed order. */
	static String helpPage(Store s, Map<String, String> q) {
		StringBuilder body = new StringBuilder("<h3>常见问题</h3>");
		for (Map<String, Object> faq : s.list("help_faqs")) {
			body.append("<h4>").append(Backend.esc(Store.str(faq.get("question")))).append("</h4><p>")
					.append(Backend.esc(Store.str(faq.get("answer")))).append("</p>");
		}
		return Backend.page("常见问题", body.toString());
	}

	/** The page of the invite link and QR code: the newest version and its download. */
	static String downloadPage(Store s, Map<String, String> q) {
		Map<String, Object> v = s.object("version");
		return Backend.page("下载客户端", "<p>最新版本：" + Backend.esc(Store.str(v.get("latest")))
				+ "</p><p><a href=\"" + Backend.esc(Store.str(v.get("url"))) + "\">下载安装包</a></p>");
	}
}
