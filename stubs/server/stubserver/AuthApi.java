package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Login, the user's status and avatar: the /auth paths of the start. */
public class AuthApi {

	public static void register(final StubServer server) throws Exception {
		server.onOpen("/auth/submitlogin", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject user = server.find("users", "mobile", call.param.optString("mobile"));
				if (user == null || !user.getString("password").equals(call.param.optString("password"))) {
					return StubServer.fail("手机号或密码错误");
				}
				user.put("secretkey", "sk" + user.getLong("id") + "x" + server.newId());
				user.put("device", call.param);
				return StubServer.ok(loginData(server, user));
			}
		});
		server.on("/auth/submituserstatus", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				call.user.put("user_status", call.param.getString("user_status"));
				return StubServer.ok(null).put("msg", "状态已更新");
			}
		});
		server.on("/auth/submittopimg", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String path = server.saveFile(call.fileNames.get("topimgFile"), call.files.get("topimgFile"));
				call.user.put("top_img", path);
				return StubServer.ok(new JSONObject().put("topImg", path)).put("msg", "头像已更新");
			}
		});
	}

	/** What the login answers: the user, the company, this server's addresses and the location policy. */
	static JSONObject loginData(StubServer server, JSONObject user) throws Exception {
		JSONObject company = server.find("companies", "id", user.opt("company_id"));
		JSONObject dept = server.find("depts", "id", user.get("dept_id"));
		JSONArray versions = new JSONArray();
		JSONArray usable = user.getJSONArray("usable_version");
		for (int i = 0; i < usable.length(); i++) {
			JSONObject v = usable.getJSONObject(i);
			versions.put(new JSONObject().put("code", v.getString("code")).put("is_default", v.getBoolean("is_default"))
					.put("name", StubServer.b64(v.getString("name"))));
		}
		String url = server.url();
		JSONObject data = new JSONObject(server.db.getJSONObject("locsetting").toString());
		data.put("id", user.getLong("id")).put("mobile", user.getString("mobile")).put("name", user.getString("name"))
				.put("secretkey", user.getString("secretkey")).put("role_name", StubServer.b64(user.getString("role_name")))
				.put("dept_name", StubServer.b64(dept == null ? "" : dept.getString("name")))
				.put("usable_version", versions).put("user_status", user.optString("user_status", "KX"))
				.put("top_img", user.optString("top_img", "")).put("camera", true).put("album", true)
				.put("company_name", company.getString("name")).put("xxpt_path", company.optString("xxpt_path", "")).put("login_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.put("mjs_server_url", url + "/mjs").put("file_server_url", url + "/files/")
				.put("control_file_server_url", url + "/files/").put("socket_http_url", url + "/socket/")
				.put("socket_ipaddress", "127.0.0.1").put("socket_port", server.db.optInt("socket_port", 0));
		return data;
	}
}
