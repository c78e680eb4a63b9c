package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Information collection, library and study links. Tables:
 * infos, one item each in the shape /office/loadInfoHandler answers (SyncApi: shown to its sender
 * userId as "my" and to its first recipient handlerId as "ot"), plus ids, the recipients' ids as
 * sent (each recipient is sent the item by the INFORMATION_NEW push);
 * wiki, the library tree in the shape /wiki/loadwiki answers (a file node of the starting data gives
 * url as a plain file name and body as its text: both are kept as a file, url becoming its path);
 * studies, the study links as /wiki/loadstudy answers; studylogs, one {userId, createdate} per visit
 * of the study site.
 */
public class InfoApi {

	public static void register(final StubServer server) throws Exception {
		keepFiles(server, server.table("wiki"));
		server.on("/office/submitInfoHandler", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				JSONArray files = new JSONArray();
				StringBuilder paths = new StringBuilder();
				String types = call.form.get("ftypes");
				// The parts all come as infoFile, in the order of ftypes.
				java.util.List<String> saved = server.saveFiles(call, "infoFile");
				String[] typeList = types == null ? new String[0] : types.split(",");
				for (int t = 0; t < typeList.length && t < saved.size(); t++) {
					String type = typeList[t], path = saved.get(t);
					files.put(new JSONObject().put("id", server.newId()).put("fileName", path).put("fileType", type).put("fileRemark", ""));
					paths.append(paths.length() > 0 ? "," : "").append(path);
				}
				JSONObject row = new JSONObject().put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("title", p.getString("title")).put("content", p.getString("content")).put("address", p.getString("address"))
						.put("userName", me.getString("name")).put("userId", me.getLong("id")).put("ids", p.optString("ids"))
						.put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")).put("files", files);
				JSONArray to = new JSONArray();
				for (String id : p.optString("ids").split(",")) {
					if (server.find("users", "id", id.trim()) != null) {
						to.put(server.find("users", "id", id.trim()));
					}
				}
				if (to.length() > 0) {
					row.put("handlerId", to.getJSONObject(0).getLong("id"));
				}
				server.add("infos", row);
				for (int i = 0; i < to.length(); i++) {
					SocketHub.push(server, to.getJSONObject(i).getString("mobile"), "INFORMATION_NEW", row);
				}
				return StubServer.ok(new JSONObject().put("create_time", row.getString("createdate")).put("server_id", row.getLong("id"))
						.put("img_path", paths.toString())).put("msg", "上报成功").put("isBacklogin", false);
			}
		});
		server.on("/wiki/loadwiki", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(server.table("wiki"));
			}
		});
		server.on("/wiki/loadstudy", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(server.table("studies"));
			}
		});
		server.on("/studylog/submitStudylog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				server.add("studylogs", new JSONObject().put("userId", call.user.getLong("id"))
						.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				return StubServer.ok(null);
			}
		});
	}

	private static void keepFiles(StubServer server, JSONArray nodes) throws Exception {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (node.has("body")) {
				String path = server.saveFile(node.getString("url"), node.getString("body").getBytes("UTF-8"));
				node.put("url", StubServer.b64(path)).remove("body");
			}
			keepFiles(server, node.getJSONArray("childs"));
		}
	}
}
