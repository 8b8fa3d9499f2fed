// Stub server: red envelopes (the number left comes from the data file) and the daily sign-in.
package stubserver;

import java.util.Map;

class Envelopes {
	/** The points of each number a draw can stop on, as hongbao_main's table gives them; the rest win nothing. */
	static final int[] PRIZES = { 100, 50, 10, 1, 5, 200, 20 };

	static void register(StubServer s) {
		s.servlets.put("select_hongbao_num", p -> StubServer.json("hongbao_num", left(s).get("num")));
		s.servlets.put("hongbao_start", p -> {
			String today = StubServer.now().substring(0, 10);
			if (!s.where("qiandao", q -> q.get("username").equals(p.get("username")) && q.get("times").startsWith(today)).isEmpty()) {
				return StubServer.json("qiandao", "1");
			}
			s.insert("qiandao", StubServer.row("username", p.get("username"), "times", StubServer.now()));
			return StubServer.json("qiandao", "0");
		});
		s.servlets.put("add_hongbao", p -> {
			int number = Integer.parseInt(p.get("numbers"));
			int points = number < PRIZES.length ? PRIZES[number] : 0;
			Map<String, String> user = s.find("user", "username", p.get("username"));
			user.put("jifen", String.valueOf(Integer.parseInt(user.get("jifen")) + points));
			s.insert("hongbao_list", StubServer.row("username", p.get("username"), "numbers", p.get("numbers"),
					"info", points > 0 ? "积分+" + points : "运气不太好，什么也没有", "times", StubServer.now()));
			left(s).put("num", String.valueOf(Math.max(0, Integer.parseInt(left(s).get("num")) - 1)));
			return StubServer.json("add", "1");
		});
		s.servlets.put("hongbao_list", p -> StubServer.array(StubServer.newestFirst(s.where("hongbao_list", h -> h.get("username").equals(p.get("username")))), "1"));
		s.servlets.put("qiandao_list_page", p -> StubServer.array(StubServer.page(StubServer.newestFirst(
				s.where("qiandao", q -> q.get("username").equals(p.get("username")))), p.get("page_size")), p.get("page_size")));
	}

	/** The row that holds the number of red envelopes left (none in the data file: none left). */
	private static Map<String, String> left(StubServer s) {
		if (s.table("hongbao").isEmpty()) {
			s.insert("hongbao", StubServer.row("num", "0"));
		}
		return s.table("hongbao").get(0);
	}
}
