/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Kindergarten methods (kids.*) on the store's "kindergartens" (kid), "classes" (rid,
 * kid, kid_code), "babies" (baby_id, uid of the parent, kid, rid) and the users' roles.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class KidsHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("kids.checkKidsCode", KidsHandlers::checkKidsCode);
		m.put("kids.changeKids", KidsHandlers::changeKids);
		m.put("kids.getKidMessage", KidsHandlers::getKidMessage);
		m.put("kids.getKidsClassList", KidsHandlers::getKidsClassList);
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
}
