/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. The uploads (POST multipart/form-data to /yicheng_mobile/phoneUpload, as
 * utility.FileUpload sends them), dispatched by their "method" field. Every upload carries method,
 * uid, version, user_uuid, its own text fields, and its pictures as parts named "file". The reply
 * is the JSON endpoint's: [{"ret":1,"msg":"..."}], ret 0 or below for a failure.
 *
 * Uploaded files are kept in the store's upload dir under the URL path the app builds to show
 * them (DHCUtil.getImageUrl, getPhotoImagePath, HttpServerURL.serverSpaceBgUrl) and served from
 * there on port 80.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

class UploadHandlers {

	/** One upload type: the parsed body in, the reply (a Map or a List) out. */
	interface Upload {
		Object handle(Store s, Multipart mp) throws Exception;
	}

	static final Map<String, Upload> UPLOADS = new HashMap<String, Upload>();

	static {
		UPLOADS.put("changeKidsBg", (s, mp) -> gardenPicture(s, mp, "kid_bg"));
		UPLOADS.put("updateKidsLogo", (s, mp) -> gardenPicture(s, mp, "kid_logo"));
		UPLOADS.put("updateUserPhoto", UploadHandlers::updateUserPhoto);
		UPLOADS.put("changeSpaceBg", UploadHandlers::changeSpaceBg);
	}

	static Object handle(Store s, String method, Multipart mp) throws Exception {
		Upload u = UPLOADS.get(method);
		if (u == null) {
			Backend.log("unknown upload method " + method + " fields " + mp.fields.keySet());
			return Store.row("ret", "-1", "msg", "unknown method");
		}
		return u.handle(s, mp);
	}

	/** The uploader's user row, or null. */
	static Map<String, Object> user(Store s, Multipart mp) {
		return s.user(Store.str(mp.fields.get("uid")));
	}

	/** The first picture of the upload, or null when it has none. */
	static Multipart.FilePart picture(Multipart mp) {
		return mp.files.isEmpty() || mp.files.get(0).data.length == 0 ? null : mp.files.get(0);
	}

	/**
	 * Keeps a file under urlDir (a URL path such as "bbs/data/attachment/forum/") with a new
	 * name; returns urlDir + name, the path it is served at.
	 */
	static String save(Store s, String urlDir, Multipart.FilePart part) throws IOException {
		String ext = part.filename.lastIndexOf('.') >= 0 ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
		String name = System.currentTimeMillis() + "_" + Store.newUuid().substring(0, 8) + ext;
		File dir = new File(s.uploadDir, urlDir);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), part.data);
		return urlDir + name;
	}

	/**
	 * changeKidsBg / updateKidsLogo: id = kid, file. Only that kindergarten's leader. The picture
	 * becomes its kid_bg / kid_logo (a path DHCUtil.getImageUrl puts under the BBS host).
	 */
	static Object gardenPicture(Store s, Multipart mp, String field) throws IOException {
		Map<String, Object> u = user(s, mp);
		String kid = Store.str(mp.fields.get("id"));
		Map<String, Object> garden = s.find("kindergartens", "kid", kid);
		if (u == null || garden == null || Store.toInt(u.get("user_classes"), 0) != 1 || !Store.same(u.get("kid"), kid)) {
			return Req.ret(0, "只有园长可以更换");
		}
		Multipart.FilePart pic = picture(mp);
		if (pic == null) {
			return Req.ret(0, "没有图片");
		}
		garden.put(field, save(s, "bbs/data/attachment/common/kids/", pic));
		return Req.ret(1, "上传成功");
	}

	/**
	 * updateUserPhoto: id = uid, file. The picture is served at the avatar URL the app builds
	 * from the uid (DHCUtil.getPhotoImagePath: bbs/uc_server/avatar.php?uid=...), see Backend.
	 */
	static Object updateUserPhoto(Store s, Multipart mp) throws IOException {
		Map<String, Object> u = user(s, mp);
		if (u == null || !Store.same(u.get("uid"), mp.fields.get("id"))) {
			return Req.ret(0, "上传失败");
		}
		Multipart.FilePart pic = picture(mp);
		if (pic == null) {
			return Req.ret(0, "没有图片");
		}
		u.put("user_photo", save(s, "bbs/uc_server/data/avatar/", pic));
		return Req.ret(1, "上传成功");
	}

	/**
	 * changeSpaceBg: id = uid, file. The user's space_bg becomes the file name, shown at
	 * HttpServerURL.serverSpaceBgUrl + space_bg.
	 */
	static Object changeSpaceBg(Store s, Multipart mp) throws IOException {
		Map<String, Object> u = user(s, mp);
		if (u == null || !Store.same(u.get("uid"), mp.fields.get("id"))) {
			return Req.ret(0, "上传失败");
		}
		Multipart.FilePart pic = picture(mp);
		if (pic == null) {
			return Req.ret(0, "没有图片");
		}
		String path = save(s, "kids/userBG_img/", pic);
		u.put("space_bg", path.substring("kids/userBG_img/".length()));
		return Req.ret(1, "上传成功");
	}
}
