// Stub server: a user's own servlets (profile, password, avatar, their questions and answers, messages).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Profile {
	static void register(StubServer s) {
		s.servlets.put("select_user_info", p -> {
			Map<String, String> found = s.find("user", "username", p.get("username"));
			Map<String, String> user = found == null ? StubServer.row("username", p.get("username")) : found;
			Map<String, String> out = StubServer.row("photo", user.get("photo"), "myname", user.get("myname"),
					"que_id", user.get("userid"), "jifen", user.get("jifen"), "zuowu", user.get("zuowu"));
			out.put("que_count", String.valueOf(s.where("que", q -> q.get("username").equals(user.get("username"))).size()));
			out.put("huida_count", String.valueOf(answers(s, p.get("username"), false).size()));
			out.put("caina_count", String.valueOf(answers(s, p.get("username"), true).size()));
			Map<String, String> expert = s.find("obtefen", "username", p.get("username"));
			for (String field : new String[] { "danwei", "qq", "g_age", "zhengshu", "info" }) {
				out.put(field, expert == null ? "" : expert.get(field));
			}
			return StubServer.json(out);
		});
		s.servlets.put("update_password", p -> {
			Map<String, String> user = s.find("user", "username", p.get("username"));
			if (user == null || !user.get("password").equals(p.get("password"))) {
				return StubServer.json("update", "0");
			}
			user.put("password", p.get("new_password"));
			return StubServer.json("update", "1");
		});
		s.servlets.put("update_userinfo", p -> {
			Map<String, String> user = s.find("user", "username", p.get("username"));
			user.put("myname", p.get("myname"));
			user.put("zuowu", p.get("zuowu"));
			return StubServer.json("update", "1");
		});
		s.servlets.put("update_user_photo", p -> {
			s.find("user", "username", p.get("username")).put("photo", p.get("photo"));
			return StubServer.json("update", "1");
		});
		s.servlets.put("my_que_list_page", p -> StubServer.array(StubServer.page(Questions.questions(s,
				StubServer.newestFirst(s.where("que", q -> q.get("username").equals(p.get("username"))))), p.get("page_size")), p.get("page_size")));
		s.servlets.put("my_queinfo_list", p -> StubServer.array(StubServer.page(answers(s, p.get("username"), false), p.get("page_size")), p.get("page_size")));
		s.servlets.put("my_quecaina_list", p -> StubServer.array(StubServer.page(answers(s, p.get("username"), true), p.get("page_size")), p.get("page_size")));
		s.servlets.put("caina_queinfo_list", s.servlets.get("my_quecaina_list"));
		s.servlets.put("queinfo_alert", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : toAsker(s, p.get("username"))) {
				if (a.get("alert").equals("1")) {
					rows.add(Questions.answer(s, a));
				}
			}
			return StubServer.array(rows, "1");
		});
		s.servlets.put("delete_que_xiaoxi", p -> {
			for (Map<String, String> a : toAsker(s, p.get("username"))) {
				a.put("alert", "0");
			}
			return StubServer.json("delete", "1");
		});
		s.servlets.put("xiaoxi_list", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : StubServer.newestFirst(s.table("spk"))) {
				Map<String, String> q = s.find("que", "id", r.get("idx"));
				String answerer = r.get("que_id").substring(r.get("idx").length());
				boolean mine = q.get("username").equals(p.get("username")) || answerer.equals(p.get("username"));
				if (r.get("yidu").equals("0") && mine && !r.get("username").equals(p.get("username"))) {
					Map<String, String> row = Questions.questions(s, List.of(q)).get(0);
					Map<String, String> from = s.find("user", "username", r.get("username"));
					row.put("nicheng", from.get("myname"));
					row.put("myname_h", r.get("t_txt"));
					row.put("user_img_h", from.get("photo"));
					row.put("usernames", answerer);
					rows.add(row);
				}
			}
			return StubServer.array(rows, "1");
		});
		s.servlets.put("update_xiaoxi", p -> {
			for (Map<String, String> r : s.table("spk")) {
				if (r.get("que_id").equals(p.get("que_id") + p.get("username"))) {
					r.put("yidu", "1");
				}
			}
			return StubServer.json("update", "1");
		});
	}

	/** The user's answers (only the accepted ones when accepted is set), newest first, as lists read them. */
	static List<Map<String, String>> answers(StubServer s, String username, boolean accepted) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : StubServer.newestFirst(s.where("huida", a -> a.get("username").equals(username)))) {
			if (!accepted || a.get("caina").equals("1")) {
				rows.add(Questions.answer(s, a));
			}
		}
		return rows;
	}

	/** The answers to the user's questions. */
	static List<Map<String, String>> toAsker(StubServer s, String username) {
		return s.where("huida", a -> s.find("que", "id", a.get("idx")).get("username").equals(username));
	}
}
