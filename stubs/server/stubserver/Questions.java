// Stub server: the question-and-answer servlets (questions, answers, replies, experts).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Questions {
	static final String[] QUESTION = { "que_id", "user_img", "myname", "level", "user_address", "times", "t_txt",
			"img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "player_ok", "player_url", "que_huida",
			"z_type", "zhuangkuang", "c_type", "username", "xuanshang", "usertxt", "newtime" };
	static final String[] ANSWER = { "idx", "que_id", "user_img", "myname", "level", "user_address", "times", "t_txt",
			"img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "caina", "que_user", "types", "caina_y",
			"username", "zan", "nozan", "huifu" };

	static void register(StubServer s) {
		s.servlets.put("que_list_page", p -> StubServer.array(StubServer.page(questions(s, StubServer.newestFirst(s.table("que"))), p.get("page_size")), p.get("page_size")));
		s.servlets.put("select_que_zhineng", p -> StubServer.array(questions(s,
				StubServer.newestFirst(s.where("que", q -> q.get("t_txt").contains(p.get("soso"))))), "1"));
		s.servlets.put("select_que", p -> StubServer.json(questions(s, List.of(s.find("que", "id", p.get("idx")))).get(0)));
		s.servlets.put("add_que", p -> {
			s.insert("que", StubServer.row("username", p.get("username"), "t_txt", p.get("t_txt"), "z_type", p.get("z_type"),
					"c_type", p.get("c_type"), "zhuangkuang", p.get("zhuangkuang"), "img_count", "0", "spk_ok", "no",
					"player_ok", p.get("player_ok"), "player_url", p.get("player_url"), "xuanshang", "0", "caina_y", "0",
					"times", StubServer.now(), "newtime", StubServer.now()));
			return StubServer.json("add", "1");
		});
		s.servlets.put("queinfo_list", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : s.where("huida", a -> a.get("idx").equals(p.get("idx")))) {
				rows.add(answer(s, a));
			}
			return StubServer.array(rows, "1");
		});
		s.servlets.put("add_huida", p -> {
			Map<String, String> q = s.find("que", "id", p.get("que_id"));
			s.insert("huida", StubServer.row("idx", q.get("id"), "username", p.get("username"), "t_txt", p.get("t_txt"),
					"img_count", "0", "spk_ok", "no", "caina", "0", "zan", "0", "nozan", "0", "types", q.get("z_type"), "alert", "1",
					"times", StubServer.now()));
			q.put("newtime", StubServer.now());
			return StubServer.json("add", "1");
		});
		s.servlets.put("add_que_caina", p -> {
			Map<String, String> a = s.find("huida", "id", p.get("que_id"));
			Map<String, String> q = s.find("que", "id", a.get("idx"));
			if (!q.get("caina_y").equals("0") || a.get("username").equals(q.get("username"))) {
				return StubServer.json("caina", "0");
			}
			a.put("caina", "1");
			q.put("caina_y", "1");
			Map<String, String> answerer = s.find("user", "username", a.get("username"));
			answerer.put("jifen", String.valueOf(Integer.parseInt(answerer.get("jifen")) + 100));
			return StubServer.json("caina", "1");
		});
		s.servlets.put("add_zan", p -> count(s, p.get("que_id"), "zan"));
		s.servlets.put("add_nozan", p -> count(s, p.get("que_id"), "nozan"));
		s.servlets.put("que_spk_list", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : s.where("spk", r -> r.get("que_id").equals(p.get("que_id")))) {
				rows.add(withUser(s, r));
			}
			return StubServer.array(rows, "1");
		});
		s.servlets.put("add_que_spk", p -> {
			s.insert("spk", StubServer.row("que_id", p.get("que_id"), "idx", p.get("id"), "username", p.get("username"),
					"t_txt", p.get("t_txt"), "yidu", "0", "times", StubServer.now()));
			return StubServer.json("add", "1");
		});
		s.servlets.put("obtefen_list", p -> StubServer.array(s.table("obtefen"), "1"));
		s.servlets.put("obtefen_que_list_page", p -> {
			List<Map<String, String>> given = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : StubServer.newestFirst(s.where("obtefen_que", g -> g.get("obtefen_id").equals(p.get("obtefen_id"))))) {
				given.add(s.find("que", "id", g.get("que_id")));
			}
			return StubServer.array(StubServer.page(questions(s, given), p.get("page_size")), p.get("page_size"));
		});
		s.servlets.put("del_obtefen_que", p -> {
			s.table("obtefen_que").removeIf(g -> g.get("obtefen_id").equals(p.get("obtefen_id")) && g.get("que_id").equals(p.get("que_id")));
			return StubServer.json("delete", "1");
		});
		s.servlets.put("add_obtefen_que", p -> {
			if (s.find("obtefen", "username", p.get("obtefen_id")) == null) {
				return StubServer.json("add", "0");
			}
			s.insert("obtefen_que", StubServer.row("obtefen_id", p.get("obtefen_id"), "que_id", p.get("que_id")));
			return StubServer.json("add", "1");
		});
	}

	private static String count(StubServer s, String answerId, String field) {
		Map<String, String> a = s.find("huida", "id", answerId);
		a.put(field, String.valueOf(Integer.parseInt(a.get(field)) + 1));
		return StubServer.json(field, a.get(field));
	}

	/** The row with its user's nickname, avatar, level and address. */
	static Map<String, String> withUser(StubServer s, Map<String, String> row) {
		Map<String, String> out = new LinkedHashMap<String, String>(row);
		Map<String, String> user = s.find("user", "username", row.get("username"));
		if (user != null) {
			out.put("myname", user.get("myname"));
			out.put("user_img", user.get("photo"));
			out.put("level", "LV" + (1 + Integer.parseInt(user.get("jifen")) / 100));
			// the lists split comma-joined columns, which drops empty cells at the end: no address goes out as one space
			out.put("user_address", user.getOrDefault("user_address", " "));
		}
		return out;
	}

	/** Question rows as the lists read them: que_id, the asker, the number of answers and the latest one. */
	static List<Map<String, String>> questions(StubServer s, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> q : rows) {
			Map<String, String> row = withUser(s, q);
			row.put("que_id", q.get("id"));
			int answers = 0;
			for (Map<String, String> a : s.table("huida")) {
				if (a.get("idx").equals(q.get("id"))) {
					answers++;
					row.put("usertxt", a.get("t_txt"));
				}
			}
			row.put("que_huida", String.valueOf(answers));
			out.add(StubServer.fields(row, QUESTION));
		}
		return out;
	}

	/** An answer row as que_info's list reads it. */
	static Map<String, String> answer(StubServer s, Map<String, String> a) {
		Map<String, String> q = s.find("que", "id", a.get("idx"));
		Map<String, String> row = withUser(s, a);
		row.put("que_id", a.get("id"));
		row.put("que_user", q.get("username"));
		row.put("caina_y", q.get("caina_y"));
		int replies = 0;
		for (Map<String, String> r : s.table("spk")) {
			if (r.get("que_id").equals(a.get("idx") + a.get("username"))) {
				replies++;
			}
		}
		row.put("huifu", String.valueOf(replies));
		return StubServer.fields(row, ANSWER);
	}
}
