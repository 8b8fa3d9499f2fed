// Stub server: news, crop articles and their comments, experts' posts, the encyclopedia.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class News {
	static final String[] NEWS = { "id", "title", "tag", "web_url", "imgs", "times" };
	static final String[] POST = { "que_id", "user_img", "types", "myname", "times", "t_txt", "img_count", "img1",
			"img2", "img3", "img4", "spk_ok", "spk_url", "player_ok", "player_url", "username" };

	static void register(StubServer s) {
		s.servlets.put("zixun_page", p -> news(s.table("zixun"), p.get("page_size")));
		s.servlets.put("zixun_zuowu_page", p -> news(s.where("zixun_zuowu", z -> z.get("zuowu").equals(p.get("zuowu"))), p.get("page_size")));
		s.servlets.put("/farm_model/nongji/info_zuowu.jsp", p -> {
			Map<String, String> z = s.find("zixun_zuowu", "id", p.get("id"));
			return "<html><head><meta charset=\"UTF-8\"><title>" + z.get("title") + "</title></head><body><h1>"
					+ z.get("title") + "</h1><p>" + z.get("content") + "</p></body></html>";
		});
		s.servlets.put("zixun_zuowu_pl_count", p -> StubServer.json("counts",
				String.valueOf(s.where("zixun_zuowu_pinglun", c -> c.get("idx").equals(p.get("id"))).size())));
		s.servlets.put("zixun_zuowu_pinglun_list", p -> Contest.comments(s, "zixun_zuowu_pinglun", p.get("id")));
		s.servlets.put("add_zixun_zuowu_pinglun", p -> {
			p.put("idx", p.get("id"));
			return Contest.addComment(s, "zixun_zuowu_pinglun", p);
		});
		s.servlets.put("shuoshuo_list", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> post : StubServer.newestFirst(s.table("shuoshuo"))) {
				Map<String, String> row = Questions.withUser(s, post);
				row.put("que_id", post.get("id"));
				rows.add(StubServer.fields(row, POST));
			}
			return StubServer.array(rows, "1");
		});
		s.servlets.put("shuoshuo_pinglun_list", p -> Contest.comments(s, "shuoshuo_pinglun", p.get("idx")));
		s.servlets.put("add_shuoshuo_pinglun", p -> Contest.addComment(s, "shuoshuo_pinglun", p));
		s.servlets.put("baike_list_new", p -> StubServer.array(s.where("baike", b -> p.containsKey("named")
				? b.get("named").contains(p.get("named"))
				: b.get("bname").equals(p.get("bname")) && b.get("types").equals(p.get("types"))), "1"));
	}

	/** A page of news, newest first. */
	private static String news(List<Map<String, String>> rows, String page) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : StubServer.page(StubServer.newestFirst(rows), page)) {
			out.add(StubServer.fields(n, NEWS));
		}
		return StubServer.array(out, page);
	}
}
