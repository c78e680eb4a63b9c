package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings, profile, password, feedback and version. "app_versions" rows {version_id, version_code,
 * client_type, remark, file_name, file (the package, Base64)}: each package is served below
 * file_server_url; "feedbacks" rows {user_id, title, context, createdate} keep what users send.
 */
public class SettingApi {

	public static void register(final StubServer server) throws Exception {
		JSONArray versions = server.table("app_versions");
		for (int i = 0; i < versions.length(); i++) {
			JSONObject v = versions.getJSONObject(i);
			v.put("path", server.saveFile(v.getString("file_name"), java.util.Base64.getDecoder().decode(v.getString("file"))));
		}
		// The newest version of the client type, when it is newer than the caller's.
		server.onOpen("/version/checkversion", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = server.table("app_versions");
				JSONObject newest = null;
				for (int i = 0; i < rows.length(); i++) {
					JSONObject v = rows.getJSONObject(i);
					if (v.getString("client_type").equals(call.param.optString("client_type"))
							&& v.getInt("version_code") > (newest == null ? call.param.getInt("version_code") : newest.getInt("version_code"))) {
						newest = v;
					}
				}
				if (newest == null) {
					return StubServer.fail("当前已是最新版本");
				}
				return StubServer.ok(new JSONObject().put("version_id", newest.getLong("version_id"))
						.put("version_code", String.valueOf(newest.getInt("version_code"))).put("remark", StubServer.b64(newest.getString("remark")))
						.put("update_uri", server.url() + "/files/" + newest.getString("path")));
			}
		});
		server.on("/auth/submitoutlogin", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				call.user.remove("secretkey");
				return StubServer.ok(null);
			}
		});
		server.on("/auth/submitresetpassword", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				if (!call.user.getString("password").equals(call.param.optString("old_password"))) {
					return StubServer.fail("原密码错误");
				}
				call.user.put("password", call.param.getString("new_password"));
				return StubServer.ok(null).put("msg", "密码修改成功,请重新登录");
			}
		});
		server.on("/feedback/submitfeedback", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				server.add("feedbacks", new JSONObject().put("user_id", call.user.getLong("id"))
						.put("title", StubServer.unb64(call.param.getString("title"))).put("context", StubServer.unb64(call.param.getString("context")))
						.put("createdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
				return StubServer.ok(null).put("msg", "感谢您的反馈");
			}
		});
	}
}
