/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Account methods (users.*): register, login, third-party login, profile completion and
 * password recovery, on the store's "users" list.
 */
package backend;

import java.util.Map;

class UsersHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("users.loginJson", UsersHandlers::loginJson);
		m.put("users.thirdLogin", UsersHandlers::thirdLogin);
		m.put("users.register", UsersHandlers::register);
		m.put("users.updateCompleteUserInfo", UsersHandlers::updateCompleteUserInfo);
		m.put("users.getUserPassword", UsersHandlers::getUserPassword);
	}

	/**
	 * The profile fields Session.login keeps (common/Member.setLogin), plus the new-message counts
	 * LoginActivity reads. Never two keys: a two-key reply is the login error.
	 */
	static Map<String, Object> loginReply(Store s, Map<String, Object> u) {
		String uid = Store.str(u.get("uid"));
		Map<String, Object> r = Store.row(
				"uid", uid,
				"username", Store.str(u.get("username")),
				"usernikename", Store.str(u.get("usernikename")),
				"usersign", Store.str(u.get("usersign")),
				"usertitle", Store.str(u.get("user_title")),
				"user_email", Store.str(u.get("user_email")),
				"mobile", Store.str(u.get("mobile")),
				"prov", Store.str(u.get("prov")),
				"city", Store.str(u.get("city")),
				"babybirthday", Store.str(u.get("babybirthday")),
				"baby_sex", Store.str(u.get("baby_sex")),
				"useruuid", Store.str(u.get("useruuid")),
				"user_classes", Store.toInt(u.get("user_classes"), 0),
				"kid", Store.str(u.get("kid")),
				"rid", Store.str(u.get("rid")),
				"user_mode", Store.toInt(u.get("user_mode"), 0),
				"user_photo", Store.str(u.get("user_photo")),
				"is_complete", Store.toInt(u.get("is_complete"), 1));
		r.put("is_newmsg", CommonHandlers.kidFunNewCount(s, uid));
		r.put("question_newmsg", questionNewCount(s, uid));
		return r;
	}

	/** Questions of this user ("questions" rows, uid) with an answer not yet read (is_new 1). */
	static int questionNewCount(Store s, String uid) {
		int n = 0;
		for (Map<String, Object> q : s.findAll("questions", "uid", uid)) {
			if (Store.toInt(q.get("is_new"), 0) == 1) {
				n++;
			}
		}
		return n;
	}

	// username, password, origin, mac_address
	static Object loginJson(Req r) {
		Map<String, Object> u = r.store.find("users", "username", r.str("username"));
		String password = r.params.containsKey("password") ? Store.str(r.params.get("password")) : "";
		if (u == null || password.isEmpty() || !password.equals(Store.str(u.get("password")))) {
			return Req.ret(0, "用户名或密码错误。");
		}
		u.put("origin", r.str("origin"));
		u.put("last_login", Store.now());
		return loginReply(r.store, u);
	}

	// uid (the platform's user id), username (nickname), user_icon, third_type, origin
	static Object thirdLogin(Req r) {
		String thirdId = r.str("uid");
		String thirdType = r.str("third_type");
		if (thirdId.isEmpty() || thirdType.isEmpty() || "0".equals(thirdType)) {
			return Req.ret(0, "认证失败");
		}
		Map<String, Object> u = null;
		for (Map<String, Object> row : r.store.findAll("users", "user_third_id", thirdId)) {
			if (Store.same(row.get("third_type"), thirdType)) {
				u = row;
			}
		}
		if (u == null) {
			String nick = r.str("username").isEmpty() ? "用户" + thirdId : r.str("username");
			String name = nick;
			for (int i = 2; r.store.find("users", "username", name) != null; i++) {
				name = nick + i;
			}
			u = Store.row("uid", r.store.nextId("users", "uid"), "username", name, "password", "",
					"usernikename", nick, "user_photo", r.str("user_icon"), "third_type", thirdType,
					"user_third_id", thirdId, "user_title", 0, "user_classes", 0, "user_mode", 0,
					"kid", "", "rid", "", "useruuid", Store.newUuid(), "is_complete", 0,
					"dateline", Store.now());
			r.store.add("users", u);
		}
		u.put("origin", r.str("origin"));
		u.put("last_login", Store.now());
		return loginReply(r.store, u);
	}

	// username (3-15 chars), password, origin
	static Object register(Req r) {
		String name = r.str("username");
		String password = r.params.containsKey("password") ? Store.str(r.params.get("password")) : "";
		if (name.length() < 3 || name.length() > 15) {
			return Req.ret(0, "用户名须为3-15个字符");
		}
		if (password.isEmpty()) {
			return Req.ret(0, "请输入密码");
		}
		if (r.store.find("users", "username", name) != null) {
			return Req.ret(0, "用户名已存在");
		}
		String uid = r.store.nextId("users", "uid");
		r.store.add("users", Store.row("uid", uid, "username", name, "password", password,
				"usernikename", name, "user_title", 0, "user_classes", 0, "user_mode", 0,
				"kid", "", "rid", "", "third_type", 0, "useruuid", Store.newUuid(), "is_complete", 0,
				"origin", r.str("origin"), "dateline", Store.now()));
		Map<String, Object> ret = Req.ret(1, "注册成功");
		ret.put("uid", uid);
		return ret;
	}

	// uid (as the caller set it), mobile, babybirthday, baby_sex, prov, city
	static Object updateCompleteUserInfo(Req r) {
		Map<String, Object> u = r.user();
		if (u == null) {
			return Req.ret(0, "用户不存在");
		}
		for (String key : new String[] { "mobile", "babybirthday", "baby_sex", "prov", "city" }) {
			if (r.params.containsKey(key)) {
				u.put(key, r.str(key));
			}
		}
		u.put("is_complete", 1);
		return Req.ret(1, "保存成功");
	}

	/**
	 * The account by username, mobile or email. The password goes to the account's registered
	 * phone (or else email); the reply only says where. The send is recorded in "sent_passwords".
	 */
	static Object getUserPassword(Req r) {
		Map<String, Object> u = null;
		if (!r.str("username").isEmpty()) {
			u = r.store.find("users", "username", r.str("username"));
		}
		if (u == null && !r.str("mobile").isEmpty()) {
			u = r.store.find("users", "mobile", r.str("mobile"));
		}
		if (u == null && !r.str("email").isEmpty()) {
			u = r.store.find("users", "user_email", r.str("email"));
		}
		if (u == null) {
			return Req.ret(0, "用户不存在");
		}
		if (Store.str(u.get("password")).isEmpty()) {
			return Req.ret(0, "第三方登录账号没有密码");
		}
		String mobile = Store.str(u.get("mobile"));
		String email = Store.str(u.get("user_email"));
		String to;
		String shown;
		if (!mobile.isEmpty()) {
			to = mobile;
			shown = "手机" + (mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
		} else if (!email.isEmpty()) {
			to = email;
			int at = email.indexOf('@');
			shown = "邮箱" + (at > 1 ? email.charAt(0) + "***" + email.substring(at) : email);
		} else {
			return Req.ret(0, "该账号没有绑定手机或邮箱");
		}
		r.store.add("sent_passwords", Store.row("uid", u.get("uid"), "to", to, "dateline", Store.now()));
		return Req.ret(1, "密码已发送到您注册的" + shown);
	}
}
