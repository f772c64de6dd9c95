/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. Featured-article methods (topic.*) on the store's "topics" list (tid, subject,
 * attachment, issue "yyyy-MM-dd", dateline, type, ...).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TopicHandlers {

	static void register(Map<String, Req.Method> m) {
		m.put("topic.getTopicsNewList", TopicHandlers::getTopicsNewList);
	}

	/**
	 * issue ("" for every issue, else "yyyy-MM-dd"): the articles of that issue, newest issue
	 * first, paged; each with tid, subject, dateline, attachment, issue, type. Articles of a
	 * later issue than today are not out yet.
	 */
	static Object getTopicsNewList(Req r) {
		String issue = r.str("issue");
		String today = Store.today();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.store.list("topics")) {
			String tIssue = Store.str(t.get("issue"));
			if ((issue.isEmpty() || tIssue.startsWith(issue)) && tIssue.compareTo(today) <= 0) {
				rows.add(t);
			}
		}
		rows.sort((a, b) -> {
			int c = Store.str(b.get("issue")).compareTo(Store.str(a.get("issue")));
			return c != 0 ? c : Long.compare(Store.toLong(b.get("tid"), 0), Store.toLong(a.get("tid"), 0));
		});
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : r.page(rows)) {
			ret.add(Store.row("tid", Store.str(t.get("tid")), "subject", Store.str(t.get("subject")),
					"dateline", Store.str(t.get("dateline")), "attachment", Store.str(t.get("attachment")),
					"issue", Store.str(t.get("issue")), "type", Store.str(t.get("type"))));
		}
		return ret;
	}
}
