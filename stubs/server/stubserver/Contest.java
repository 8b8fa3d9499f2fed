// Stub server: the poetry contest servlets (entries from the data file, votes, comments).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Contest {
	static final String[] ENTRY = { "idx", "username", "infos", "zan", "times", "photo", "myname", "pl", "fensi" };

	static void register(StubServer s) {
		s.servlets.put("velmelio_list_new", p -> page(s, sorted(s, Comparator.comparing((Map<String, String> v) -> v.get("times")).reversed()), p.get("page_size")));
		s.servlets.put("velmelio_list", p -> page(s, sorted(s, Comparator.comparing((Map<String, String> v) -> Integer.parseInt(v.get("zan"))).reversed()), p.get("page_size")));
		s.servlets.put("velmelio_my", p -> StubServer.array(entries(s, StubServer.newestFirst(s.where("velmelio", v -> v.get("username").equals(p.get("username"))))), "1"));
		s.servlets.put("select_velmelio_exit", p -> StubServer.json("toupiao", voted(s, p) ? "1" : "0"));
		s.servlets.put("add_velmelio_toupiao", p -> {
			Map<String, String> entry = s.find("velmelio", "id", p.get("idx"));
			if (voted(s, p) || entry.get("username").equals(p.get("username"))) {
				return StubServer.json("toupiao", "0");
			}
			s.insert("toupiao", StubServer.row("idx", p.get("idx"), "username", p.get("username")));
			entry.put("zan", String.valueOf(Integer.parseInt(entry.get("zan")) + 1));
			return StubServer.json("toupiao", "1");
		});
		s.servlets.put("velmelio_pinglun_list", p -> comments(s, "velmelio_pinglun", p.get("idx")));
		s.servlets.put("add_velmelio_pinglun", p -> addComment(s, "velmelio_pinglun", p));
	}

	private static boolean voted(StubServer s, Map<String, String> p) {
		return !s.where("toupiao", t -> t.get("idx").equals(p.get("idx")) && t.get("username").equals(p.get("username"))).isEmpty();
	}

	private static List<Map<String, String>> sorted(StubServer s, Comparator<Map<String, String>> order) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(s.table("velmelio"));
		rows.sort(order);
		return rows;
	}

	private static String page(StubServer s, List<Map<String, String>> rows, String page) {
		return StubServer.array(entries(s, StubServer.page(rows, page)), page);
	}

	/** Entries as the lists read them: idx, the author's name and avatar, the number of comments. */
	private static List<Map<String, String>> entries(StubServer s, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : rows) {
			Map<String, String> row = new LinkedHashMap<String, String>(v);
			row.put("idx", v.get("id"));
			Map<String, String> user = s.find("user", "username", v.get("username"));
			if (user != null) {
				row.put("myname", user.get("myname"));
				row.put("photo", user.get("photo"));
			}
			row.put("pl", String.valueOf(s.where("velmelio_pinglun", c -> c.get("idx").equals(v.get("id"))).size()));
			out.add(StubServer.fields(row, ENTRY));
		}
		return out;
	}

	/** The comments on item idx of a comment table, oldest first, with their authors' names. */
	static String comments(StubServer s, String table, String idx) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : s.where(table, c -> c.get("idx").equals(idx))) {
			rows.add(StubServer.fields(Questions.withUser(s, c), "myname", "t_txt", "times"));
		}
		return StubServer.array(rows, "1");
	}

	static String addComment(StubServer s, String table, Map<String, String> p) {
		s.insert(table, StubServer.row("idx", p.get("idx"), "username", p.get("username"), "t_txt", p.get("t_txt"), "times", StubServer.now()));
		return StubServer.json("add", "1");
	}
}
