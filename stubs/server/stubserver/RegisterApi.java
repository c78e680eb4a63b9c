package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Company self-registration and invitations, personal registration and the older company
 * registration. A company is a "companies" row {id, name, dept_id} with its own top dept; a
 * registered user is a "users" row as the login reads it. Codes sent by /auth/getvalid are kept in
 * "validcodes" {mobile, code, valid_type}.
 */
public class RegisterApi {

	/** First password of a colleague added by the registrant (the invitation names the mobile only). */
	static final String FIRST_PASSWORD = "123456";

	public static void register(final StubServer server) throws Exception {
		server.onOpen("/auth/validCompanyname", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String name = StubServer.unb64(call.param.getString("company_name"));
				return server.find("companies", "name", name) != null ? StubServer.fail("该企业名称已被注册") : StubServer.ok(null);
			}
		});
		server.onOpen("/auth/getvalid", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String mobile = call.param.getString("mobile");
				if (server.find("users", "mobile", mobile) != null) {
					return StubServer.fail("该手机号已注册");
				}
				JSONObject row = server.find("validcodes", "mobile", mobile);
				if (row == null) {
					row = server.add("validcodes", new JSONObject().put("mobile", mobile));
				}
				row.put("valid_type", call.param.getString("valid_type")).put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
				return StubServer.ok(null).put("msg", "验证码已发送");
			}
		});
		server.onOpen("/auth/submitAccountinfo", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONObject code = server.find("validcodes", "mobile", p.getString("mobile"));
				if (code == null || !code.getString("code").equals(p.optString("valid_code"))) {
					return StubServer.fail("验证码错误");
				}
				String name = StubServer.unb64(p.getString("name"));
				JSONObject refused = refuse(server, name, p.getString("mobile"));
				if (refused != null) {
					return refused;
				}
				JSONObject company = newCompany(server, name);
				JSONObject user = newUser(server, p.getString("mobile"), StubServer.unb64(p.getString("password")),
						StubServer.unb64(p.getString("linkname")), company, "经理");
				return StubServer.ok(new JSONObject().put("user_id", user.getLong("id")).put("company_id", company.getLong("id")));
			}
		});
		server.onOpen("/auth/submitAddcompanyuser", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject company = server.find("companies", "id", call.param.getLong("company_id"));
				JSONObject admin = server.find("users", "id", call.param.getLong("user_id"));
				if (company == null || admin == null || admin.optLong("company_id") != company.getLong("id")) {
					return StubServer.fail("企业信息有误");
				}
				return StubServer.ok(addUsers(server, call.param.getJSONArray("users"), company));
			}
		});
		server.onOpen("/auth/submitregister", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				if (server.find("users", "mobile", p.getString("mobile")) != null) {
					return StubServer.fail("该手机号已注册");
				}
				String name = p.getString("company_name");
				JSONObject company = server.find("companies", "name", name);
				if (company == null) {
					// No company of that exact name: the companies whose names hold it, to pick one.
					JSONArray matches = new JSONArray();
					JSONArray all = server.table("companies");
					for (int i = 0; i < all.length(); i++) {
						if (all.getJSONObject(i).getString("name").contains(name)) {
							matches.put(new JSONObject().put("companyName", StubServer.b64(all.getJSONObject(i).getString("name"))));
						}
					}
					return matches.length() == 0 ? StubServer.fail("未找到该企业") : StubServer.ok(matches);
				}
				newUser(server, p.getString("mobile"), p.getString("password"), StubServer.unb64(p.getString("name")), company, "业务员");
				return StubServer.ok(new JSONArray()).put("msg", "注册成功");
			}
		});
		server.onOpen("/auth/companyregister", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONObject refused = refuse(server, p.getString("name"), p.getString("mobile"));
				if (refused != null) {
					return refused;
				}
				JSONObject company = newCompany(server, p.getString("name"));
				newUser(server, p.getString("mobile"), p.getString("password"), p.getString("linkname"), company, "经理");
				return StubServer.ok(addUsers(server, p.getJSONArray("users"), company));
			}
		});
	}

	static JSONObject refuse(StubServer server, String company, String mobile) throws Exception {
		if (server.find("companies", "name", company) != null) {
			return StubServer.fail("该企业名称已被注册");
		}
		return server.find("users", "mobile", mobile) != null ? StubServer.fail("该手机号已注册") : null;
	}

	static JSONObject newCompany(StubServer server, String name) throws Exception {
		JSONObject dept = server.add("depts", new JSONObject().put("name", name).put("namePinyin", "").put("pid", 0));
		return server.add("companies", new JSONObject().put("name", name).put("dept_id", dept.getLong("id")));
	}

	static JSONObject newUser(StubServer server, String mobile, String password, String name, JSONObject company, String role) throws Exception {
		JSONArray versions = new JSONArray().put(new JSONObject().put("code", "V_BASE").put("name", "基础版").put("is_default", true));
		return server.add("users", new JSONObject().put("mobile", mobile).put("password", password).put("name", name).put("namePinyin", "")
				.put("dept_id", company.getLong("dept_id")).put("company_id", company.getLong("id")).put("role_name", role)
				.put("user_status", "KX").put("usable_version", versions));
	}

	/** Adds the colleagues {mobile, name(b64)} to the company; answers those already registered, not added. */
	static JSONArray addUsers(StubServer server, JSONArray users, JSONObject company) throws Exception {
		JSONArray failed = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (server.find("users", "mobile", u.getString("mobile")) != null) {
				failed.put(u);
			} else {
				newUser(server, u.getString("mobile"), FIRST_PASSWORD, StubServer.unb64(u.getString("name")), company, "业务员");
			}
		}
		return failed;
	}
}
