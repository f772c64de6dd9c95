/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. This is its in-memory store.
 *
 * The store is loaded at start from the seed file stubs/server/seed.json (or the file named by the
 * system property backend.seed). Each top-level key of the seed is one entity list (an array of
 * objects, e.g. "users", "classes", "topics") or one settings object (e.g. "version"). Rows are
 * plain Maps of JSON values; ids are strings. Lists a call writes to that the seed doesn't hold
 * (e.g. "comm_events") start empty.
 *
 * Callers hold the store's lock while they work (Backend runs every call inside synchronized).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	private final Map<String, Object> root;
	/** Uploaded files, kept under their URL path (e.g. bbs/data/attachment/forum/...). */
	final File uploadDir;
	/** Files that come with the seed (stubs/server/files), also under their URL path. */
	final File seedFileDir;

	Store(File seedFile, File uploadDir) throws IOException {
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			root = toMap(new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException("seed file " + seedFile + " is not a JSON object: " + e.getMessage(), e);
		}
		// more seed, one file per area: stubs/server/seed/*.json, lists appended, objects merged
		File[] parts = new File(seedFile.getParentFile(), "seed").listFiles();
		if (parts != null) {
			java.util.Arrays.sort(parts);
			for (File part : parts) {
				try {
					Map<String, Object> more = toMap(new JSONObject(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)));
					for (Map.Entry<String, Object> e : more.entrySet()) {
						if (e.getValue() instanceof List) {
							list(e.getKey()).addAll(listOf(e.getValue()));
						} else if (e.getValue() instanceof Map) {
							object(e.getKey()).putAll(mapOf(e.getValue()));
						}
					}
				} catch (JSONException e) {
					throw new IOException("seed file " + part + " is not a JSON object: " + e.getMessage(), e);
				}
			}
		}
		this.uploadDir = uploadDir;
		this.seedFileDir = new File(seedFile.getParentFile(), "files");
	}

	/** The seed file: -Dbackend.seed, else stubs/server/seed.json below the working directory. */
	static File seedFile() {
		String path = System.getProperty("backend.seed");
		return new File(path != null ? path : "stubs/server/seed.json");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> listOf(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> mapOf(Object o) {
		return (Map<String, Object>) o;
	}

	/** Back to the seed: every list and setting as the seed files give them (tests start from here). */
	public synchronized void reload() throws IOException {
		Store fresh = new Store(seedFile(), uploadDir);
		root.clear();
		root.putAll(fresh.root);
	}

	// ---- lists and rows ----

	/** The live list of the given name; created empty when the seed holds none. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		Object o = root.get(name);
		if (!(o instanceof List)) {
			o = new ArrayList<Map<String, Object>>();
			root.put(name, o);
		}
		return (List<Map<String, Object>>) o;
	}

	/** A settings object of the seed (e.g. "version"); empty when absent. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> object(String name) {
		Object o = root.get(name);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			root.put(name, o);
		}
		return (Map<String, Object>) o;
	}

	/** First row of the list whose key equals value (compared as text), or null. */
	public Map<String, Object> find(String list, String key, Object value) {
		for (Map<String, Object> row : list(list)) {
			if (same(row.get(key), value)) {
				return row;
			}
		}
		return null;
	}

	/** Every row of the list whose key equals value (compared as text). */
	public List<Map<String, Object>> findAll(String list, String key, Object value) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(list)) {
			if (same(row.get(key), value)) {
				ret.add(row);
			}
		}
		return ret;
	}

	public void add(String list, Map<String, Object> row) {
		list(list).add(row);
	}

	public void removeWhere(String list, String key, Object value) {
		for (Iterator<Map<String, Object>> it = list(list).iterator(); it.hasNext();) {
			if (same(it.next().get(key), value)) {
				it.remove();
			}
		}
	}

	/** Next free numeric id of a list: one above the largest id held. */
	public String nextId(String list, String idKey) {
		long max = 0;
		for (Map<String, Object> row : list(list)) {
			max = Math.max(max, toLong(row.get(idKey), 0));
		}
		return String.valueOf(max + 1);
	}

	public Map<String, Object> user(String uid) {
		return find("users", "uid", uid);
	}

	public static String newUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- values ----

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	static String str(Object o) {
		return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
	}

	static long toLong(Object o, long def) {
		try {
			return Long.parseLong(str(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static int toInt(Object o, int def) {
		return (int) toLong(o, def);
	}

	static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	// ---- time: rows keep "yyyy-MM-dd HH:mm:ss" datelines ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A time the app sends or a row holds, in milliseconds: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd
	 * HH:mm", "yyyy-MM-dd", or a number of seconds (or milliseconds). 0 when empty or unreadable.
	 */
	static long millis(Object o) {
		String s = str(o).trim();
		if (s.isEmpty()) {
			return 0;
		}
		if (s.matches("\\d+")) {
			long n = Long.parseLong(s);
			return n < 100000000000L ? n * 1000 : n;
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f).parse(s).getTime();
			} catch (ParseException e) {
				// next format
			}
		}
		return 0;
	}

	// ---- JSON <-> plain Java values ----

	static Map<String, Object> toMap(JSONObject o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			m.put(k, toJava(o.opt(k)));
		}
		return m;
	}

	static Object toJava(Object v) {
		if (v instanceof JSONObject) {
			return toMap((JSONObject) v);
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				l.add(toJava(a.opt(i)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}
}
