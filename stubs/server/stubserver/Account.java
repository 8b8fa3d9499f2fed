// Stub server: the account servlets (registration codes, users, log-in, password, experts).
package stubserver;

import java.util.Map;

class Account {
	static void register(StubServer s) {
		s.servlets.put("phone_exit", p -> StubServer.json("phone", s.find("user", "username", p.get("username")) != null ? "1" : "0"));
		s.servlets.put("add_user_yanzhengma", p -> {
			Map<String, String> code = s.find("yanzhengma", "username", p.get("username"));
			if (code == null) {
				code = s.insert("yanzhengma", StubServer.row("username", p.get("username")));
			}
			code.put("yanzhengma", p.get("yanzhengma"));
			return StubServer.json("yanzhengma", "1");
		});
		s.servlets.put("yanzhengma", p -> {
			Map<String, String> code = s.find("yanzhengma", "username", p.get("username"));
			boolean ok = code != null && code.get("yanzhengma").equals(p.get("yanzhengma"));
			return StubServer.json("yanzhengma", ok ? "1" : "0");
		});
		s.servlets.put("login_server", p -> {
			if (s.find("user", "username", p.get("username")) != null) {
				return StubServer.json("login", "0");
			}
			s.insert("user", StubServer.row("userid", p.get("userid"), "username", p.get("username"),
					"password", p.get("password"), "myname", p.get("myname"), "zuowu", p.get("zuowu"),
					"jifen", "0", "times", StubServer.now()));
			return StubServer.json("login", "1");
		});
		s.servlets.put("user_login", p -> {
			Map<String, String> user = s.find("user", "username", p.get("username"));
			boolean ok = user != null && user.get("password").equals(p.get("password"));
			return StubServer.json("login", ok ? "1" : "0");
		});
		s.servlets.put("password_find", p -> {
			Map<String, String> user = s.find("user", "username", p.get("username"));
			if (user == null) {
				return StubServer.json("password_find", "0");
			}
			s.sendSms(user.get("username"), "【田地头】您的密码是：" + user.get("password"));
			return StubServer.json("password_find", "1");
		});
		s.servlets.put("select_obtefen_info", p -> {
			Map<String, String> expert = s.find("obtefen", "username", p.get("username"));
			return StubServer.json(expert == null ? StubServer.row("username", p.get("username")) : expert);
		});
		s.servlets.put("update_obtefen_info", p -> {
			Map<String, String> expert = s.find("obtefen", "username", p.get("username"));
			if (expert == null) {
				expert = s.insert("obtefen", StubServer.row("username", p.get("username")));
			}
			for (String field : new String[] { "myname", "danwei", "qq", "g_age", "zhengshu", "info" }) {
				expert.put(field, p.get(field));
			}
			return StubServer.json("update", "1");
		});
	}
}
