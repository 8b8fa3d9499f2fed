// Stub server: farm-supply shops, each with its distance in metres from the user's location.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shops {
	static final String[] SHOP = { "id", "dianpu_name", "dianpu_sheng", "dianpu_city", "dianpu_address", "dianpu_people",
			"dianpu_phone", "dianpu_info", "images" };

	static void register(StubServer s) {
		s.servlets.put("add_dianpu", p -> {
			Map<String, String> shop = StubServer.row("username", p.get("username"), "jingdu", p.get("jingdu"), "weidu", p.get("weidu"));
			for (String field : SHOP) {
				if (p.containsKey(field)) {
					shop.put(field, p.get(field));
				}
			}
			s.insert("dianpu", shop);
			return StubServer.json("add", "1");
		});
		s.servlets.put("dianpu_list", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> shop : s.table("dianpu")) {
				Map<String, String> row = StubServer.fields(new LinkedHashMap<String, String>(shop), SHOP);
				row.put("juli", String.valueOf(p.containsKey("jingdu") ? metres(p, shop) : 0));
				rows.add(row);
			}
			rows.sort(Comparator.comparing((Map<String, String> r) -> Long.parseLong(r.get("juli"))));
			return StubServer.array(rows, "1");
		});
		s.servlets.put("dianpu_info", p -> StubServer.json(StubServer.fields(s.find("dianpu", "id", p.get("id")), SHOP)));
	}

	/** The great-circle distance in whole metres between the user and the shop. */
	static long metres(Map<String, String> user, Map<String, String> shop) {
		double lat1 = Math.toRadians(Double.parseDouble(user.get("weidu")));
		double lat2 = Math.toRadians(Double.parseDouble(shop.get("weidu")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(shop.get("jingdu")) - Double.parseDouble(user.get("jingdu")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
