package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marked points, nearby sign points, location query and track. Table markpois: one row a point in
 * the shape /office/loadmarkpoi answers (SyncApi) plus userId. The positions come from the fixes
 * the background service uploads (SocketHub, table locus); nearby points are AttendanceApi's
 * /custom/loadlocation.
 */
public class PoiApi {

	public static void register(final StubServer server) throws Exception {
		// Multipart: param {markpoi_name, markpoi_remark, address (B64), lng, lat}, photos in parts markpoiFile.
		server.on("/office/submitmarkpoi", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONArray files = new JSONArray();
				StringBuilder paths = new StringBuilder();
				for (String key = "markpoiFile"; call.files.containsKey(key); key = "markpoiFile#" + (files.length() + 1)) {
					String path = server.saveFile(call.fileNames.get(key), call.files.get(key));
					files.put(new JSONObject().put("fileName", path));
					paths.append(paths.length() > 0 ? "," : "").append(path);
				}
				String now = AttendanceApi.now();
				JSONObject row = server.add("markpois", new JSONObject().put("userId", call.user.getLong("id"))
						.put("name", p.getString("markpoi_name")).put("remark", p.getString("markpoi_remark"))
						.put("address", p.getString("address")).put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))
						.put("createtime", now).put("files", files));
				JSONObject data = new JSONObject().put("server_id", row.getLong("id")).put("create_time", now);
				return StubServer.ok(files.length() > 0 ? data.put("img_path", paths.toString()) : data);
			}
		});
		// The company's users (those named in "users" when given), each with the latest fix, a page at a time.
		server.on("/location/userlocation", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String ids = "," + call.param.optString("users") + ",";
				int size = call.param.getInt("pageSize"), from = (call.param.getInt("pageNum") - 1) * size;
				JSONArray rows = new JSONArray(), users = server.table("users");
				for (int i = 0, n = 0; i < users.length() && rows.length() < size; i++) {
					JSONObject u = users.getJSONObject(i);
					if (u.optLong("company_id") != call.user.optLong("company_id") || ids.length() > 2 && !ids.contains("," + u.getLong("id") + ",")
							|| n++ < from) {
						continue;
					}
					JSONObject fix = latest(server, u.getLong("id"));
					rows.put(new JSONObject().put("userId", u.getLong("id")).put("userName", u.getString("name"))
							.put("topImg", u.optString("top_img", "")).put("mobile", u.getString("mobile"))
							.put("address", fix == null ? "" : fix.optString("address")).put("locTime", fix == null ? "" : fix.getString("time"))
							.put("lat", fix == null ? 0 : fix.getDouble("lat")).put("lng", fix == null ? 0 : fix.getDouble("lng")));
				}
				return StubServer.ok(rows);
			}
		});
		// One user's fixes of a day ("yyyy-MM-dd" or "yyyy-M-d"), in time order.
		server.on("/location/searchuserlocus", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				String day = f.format(new SimpleDateFormat("yyyy-M-d").parse(call.param.getString("search_day")));
				List<JSONObject> fixes = new ArrayList<JSONObject>();
				JSONArray all = server.table("locus");
				for (int i = 0; i < all.length(); i++) {
					JSONObject fix = all.getJSONObject(i);
					if (fix.getLong("userId") == call.param.getLong("user_id") && fix.getString("time").startsWith(day)) {
						fixes.add(fix);
					}
				}
				Collections.sort(fixes, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optString("time").compareTo(b.optString("time"));
					}
				});
				JSONArray rows = new JSONArray();
				for (JSONObject fix : fixes) {
					rows.put(new JSONObject().put("lng", fix.getDouble("lng")).put("lat", fix.getDouble("lat")).put("radius", fix.getDouble("radius"))
							.put("isStop", false).put("stopTime", 0).put("address", fix.optString("address"))
							.put("createtime", fix.getString("time")).put("locType", fix.optString("locType")).put("locSource", "定时定位"));
				}
				return StubServer.ok(rows);
			}
		});
	}

	/** The user's newest fix, or null when the user never uploaded one. */
	static JSONObject latest(StubServer server, long userId) throws Exception {
		JSONObject last = null;
		JSONArray all = server.table("locus");
		for (int i = 0; i < all.length(); i++) {
			JSONObject fix = all.getJSONObject(i);
			if (fix.getLong("userId") == userId && (last == null || fix.getString("time").compareTo(last.getString("time")) >= 0)) {
				last = fix;
			}
		}
		return last;
	}
}
