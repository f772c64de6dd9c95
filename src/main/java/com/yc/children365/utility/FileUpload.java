package com.yc.children365.utility;

import android.util.Log;

import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.common.Session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传文件：multipart/form-data POST 到 HttpServerURL.serverPhotoUploadUrl (/yicheng_mobile/phoneUpload)
 *
 * Every request carries these text fields, like NetWorkApi.callJson:
 *   method     the business type the caller passes (CommConstant.BUSINESS_TYPE_*,
 *              users_updateUserPhoto "updateUserPhoto", kid_sendPhoto "sendPhoto")
 *   uid        Session.getUserID() when logged in, otherwise "0"
 *   version    MainApplication.api_version
 *   user_uuid  Session.getUserUUID()
 * then the fields of each upload below, and last the file parts. Every file part is named
 * "file" (Entity writes that name), with the local file name as filename; a request with several
 * pictures repeats the "file" part once per picture, in order.
 *
 *   uploadBusinessPicture(method, id, context, file)        id, context, file
 *       saveReplyIsPic: id = tid of the thread, context = reply text
 *       updateUserPhoto / changeSpaceBg: id = uid of the owner, context = ""
 *       changeKidsBg / updateKidsLogo: id = kid of the garden, context = ""
 *   uploadBusinessPicture(method, id, title, context, file) id, title, context, file
 *       newThreadIsPic: id = fid of the forum; updateUserPhoto: id = uid, title and context ""
 *   uploadBusinessBlogPicture  newSpaceBlogIsPic: is_public (1 private, 0 all), context, file...
 *   uploadBusinessPhoto        sendPhoto: tid (album), rid (class), file...
 *   uploadBusinessKidsLeaderIsPic  newKidsLeaderIsPic: rid ("0" = whole garden), content, file
 *   uploadBusinessKidsTrendIsPic   newKidsTrendIsPic: rid, babyid (JSON text
 *       [{"babyid":"12"},...]), content, file
 *   uploadBusinessMissionPhoto     sendSubMissionIsPic: a_order, sub_mission_id, content, file
 *   uploadBusinessVoice            sendPrivateVoice: send_type, ta_uid, plid, filetime
 *       (seconds), file (an .amr recording)
 *
 * Reply: the same JSON as the JSON endpoint, [{"ret":1,"msg":"..."}] (a bare object is read
 * too). Each upload returns that ret when it is above 0, and -1 when the request fails, the
 * status is not 200, or ret is missing or 0 or below, so callers treat a negative value as
 * failure.
 */
public class FileUpload {

	private static final String TAG = "FileUpload";

	/** 分隔线，Entity 写每个 part 时也用它 */
	public static final String BOUNDARY = UUID.randomUUID().toString();

	private static final int TIMEOUT = 30000;

	public static int uploadBusinessPicture(String method, String id, String context, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("id", nullToEmpty(id)));
		entities.add(new Entity("context", nullToEmpty(context)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	public static int uploadBusinessPicture(String method, String id, String title, String context, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("id", nullToEmpty(id)));
		entities.add(new Entity("title", nullToEmpty(title)));
		entities.add(new Entity("context", nullToEmpty(context)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	public static int uploadBusinessBlogPicture(String method, int isPublic, File[] files, String context) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("is_public", String.valueOf(isPublic)));
		entities.add(new Entity("context", nullToEmpty(context)));
		addFiles(entities, files);
		return post(entities);
	}

	public static int uploadBusinessPhoto(String method, String tid, String rid, File[] files) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("tid", nullToEmpty(tid)));
		entities.add(new Entity("rid", nullToEmpty(rid)));
		addFiles(entities, files);
		return post(entities);
	}

	public static int uploadBusinessKidsLeaderIsPic(String method, String rid, String content, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("rid", nullToEmpty(rid)));
		entities.add(new Entity("content", nullToEmpty(content)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	public static int uploadBusinessKidsTrendIsPic(String method, String rid, JSONArray babyid, String content, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("rid", nullToEmpty(rid)));
		entities.add(new Entity("babyid", babyid == null ? new JSONArray() : babyid));
		entities.add(new Entity("content", nullToEmpty(content)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	public static int uploadBusinessMissionPhoto(String method, String aOrder, String subMissionId, String content, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("a_order", nullToEmpty(aOrder)));
		entities.add(new Entity("sub_mission_id", nullToEmpty(subMissionId)));
		entities.add(new Entity("content", nullToEmpty(content)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	public static int uploadBusinessVoice(String method, String sendType, String taUid, String plid, int filetime, File file) {
		List<Entity> entities = commonFields(method);
		entities.add(new Entity("send_type", nullToEmpty(sendType)));
		entities.add(new Entity("ta_uid", nullToEmpty(taUid)));
		entities.add(new Entity("plid", nullToEmpty(plid)));
		entities.add(new Entity("filetime", String.valueOf(filetime)));
		entities.add(new Entity("file", file));
		return post(entities);
	}

	// method, uid, version, user_uuid: the same fields NetWorkApi.callJson adds to every call
	private static List<Entity> commonFields(String method) {
		List<Entity> entities = new ArrayList<Entity>();
		String uid = "0";
		if (Session.isLogined()) {
			uid = Session.getUserID();
		}
		entities.add(new Entity("method", nullToEmpty(method)));
		entities.add(new Entity("uid", nullToEmpty(uid)));
		entities.add(new Entity("version", nullToEmpty(MainApplication.api_version)));
		entities.add(new Entity("user_uuid", nullToEmpty(Session.getUserUUID())));
		return entities;
	}

	private static void addFiles(List<Entity> entities, File[] files) {
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f != null) {
				entities.add(new Entity("file", f));
			}
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Sends the parts and reads the reply. A file that cannot be read makes the whole upload fail
	 * before anything is sent.
	 */
	private static int post(List<Entity> entities) {
		HttpURLConnection conn = null;
		try {
			byte[] end = (Entity.PREFIX + BOUNDARY + Entity.PREFIX + Entity.LINEND).getBytes();
			long length = end.length;
			for (Entity e : entities) {
				int len = e.getLenth();
				if (len < 0) {
					Log.e(TAG, "upload: cannot read part " + e.name);
					return -1;
				}
				length += len;
			}

			URL url = new URL(HttpServerURL.serverPhotoUploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", Entity.CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode((int) length);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Entity e : entities) {
				e.writeData(out);
			}
			out.write(end);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			Log.i(TAG, "upload: status=" + code);
			if (code != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			String body = readAll(conn.getInputStream());
			return parseRet(body);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return new String(bos.toByteArray(), Entity.CHARSET);
	}

	private static int parseRet(String body) throws Exception {
		if (body == null) {
			return -1;
		}
		body = body.trim();
		JSONObject json = null;
		if (body.startsWith("[")) {
			JSONArray array = new JSONArray(body);
			if (array.length() > 0) {
				json = array.optJSONObject(0);
			}
		} else if (body.startsWith("{")) {
			json = new JSONObject(body);
		}
		if (json == null || !json.has("ret")) {
			return -1;
		}
		int ret = DHCUtil.getInt(json.opt("ret"));
		return ret > 0 ? ret : -1;
	}
}
