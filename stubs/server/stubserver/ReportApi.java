package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work reports, promotion reports and work tasks. Tables:
 * worklogs, one report each in the shape /office/loadWorklog answers (SyncApi: shown to its writer
 * userId and its reviewer handlerId), plus cc, the mobiles it was copied to (a copy reaches its
 * colleague only by the WORKLOG_NEW push: the app marks pushed reports as its copies, its load never
 * reads copies);
 * tasks, one task each in the shape /office/loadtask answers (SyncApi: shown to its publisher userId
 * and to each users[].userId);
 * promotions, one promotion activity each in the shape /activityupload/loadActivityuploadDetail
 * answers (texts as Base64, photos as paths below file_server_url, uses and sells as
 * {type, name, model, productId, number}), plus userId, its reporter.
 */
public class ReportApi {

	public static void register(final StubServer server) throws Exception {
		StubServer.Api worklog = new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				JSONObject handler = server.find("users", "id", p.optLong("handler_id"));
				if (handler == null) {
					return StubServer.fail("批阅人不存在");
				}
				JSONArray files = new JSONArray(), cc = new JSONArray();
				for (String path : server.saveFiles(call, "worklogFile")) {
					files.put(new JSONObject().put("id", server.newId()).put("fileType", "I").put("fileRemark", "").put("fileName", path));
				}
				for (String mobile : p.optString("cc").split("\\|")) {
					if (!mobile.isEmpty()) {
						cc.put(mobile);
					}
				}
				JSONObject row = server.add("worklogs", new JSONObject().put("userName", me.getString("name")).put("userId", me.getLong("id"))
						.put("createdate", now()).put("worklogdate", p.getString("worklogDate")).put("worklogContent", p.getString("worklogContent"))
						.put("worklogTitle", p.getString("worklogTitle")).put("handlerName", handler.getString("name"))
						.put("handlerId", handler.getLong("id")).put("handleContent", "").put("handledate", "").put("lng", p.getDouble("lng"))
						.put("lat", p.getDouble("lat")).put("address", p.optString("address")).put("files", files).put("cc", cc));
				JSONObject push = new JSONObject(row.toString());
				push.remove("cc");
				SocketHub.push(server, handler.getString("mobile"), "WORKLOG_NEW", push);
				for (int i = 0; i < cc.length(); i++) {
					if (!cc.getString(i).equals(handler.getString("mobile"))) {
						SocketHub.push(server, cc.getString(i), "WORKLOG_NEW", push);
					}
				}
				return StubServer.ok(new JSONObject().put("create_time", row.getString("createdate")).put("server_id", row.getLong("id")))
						.put("msg", "上报成功").put("isBacklogin", false);
			}
		};
		server.on("/office/submitCCWorklog", worklog);
		server.on("/office/submitHandlerWorklog", worklog);
		server.on("/office/submitWorklogHandle", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String date = now();
				for (String id : call.param.getString("worklog_id").split(",")) {
					JSONObject row = server.find("worklogs", "id", id.trim());
					if (row == null) {
						return StubServer.fail("该工作汇报不存在");
					}
					row.put("handleContent", call.param.getString("handle_content")).put("handledate", date)
							.put("handlerName", call.user.getString("name")).put("handlerId", call.user.getLong("id"));
					JSONObject writer = server.find("users", "id", row.getLong("userId"));
					SocketHub.push(server, writer.getString("mobile"), "WORKLOG_HANDLED", new JSONObject()
							.put("handle_content", row.getString("handleContent")).put("handler_id", call.user.getLong("id"))
							.put("worklog_id", row.getLong("id")).put("handler_name", call.user.getString("name")).put("handle_time", date));
				}
				return StubServer.ok(new JSONObject().put("handle_date", date)).put("msg", "批阅成功");
			}
		});
		server.on("/activityupload/submitactivityupload", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONArray photos = new JSONArray();
				for (String path : server.saveFiles(call, "shopsFile")) {
					photos.put(path);
				}
				server.add("promotions", new JSONObject().put("userId", call.user.getLong("id")).put("createDate", now())
						.put("activityAddress", p.getString("activity_address")).put("address", p.optString("address"))
						.put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")).put("partakeCount", p.getInt("partake_count"))
						.put("partakeCountUnit", p.getString("partake_count_unit")).put("partakeUsers", p.getString("partake_users"))
						.put("photos", photos).put("uses", goods(server, p.getJSONArray("uses"))).put("sells", goods(server, p.getJSONArray("sells"))));
				return StubServer.ok(null);
			}
		});
		server.on("/office/submittask", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				JSONArray users = new JSONArray();
				for (String id : p.getString("users").split(",")) {
					JSONObject u = server.find("users", "id", id.trim());
					if (u == null) {
						return StubServer.fail("任务执行人不存在");
					}
					users.put(new JSONObject().put("id", server.newId()).put("userName", u.getString("name")).put("userId", u.getLong("id"))
							.put("overContent", "").put("completedate", "").put("imagePath", ""));
				}
				String over = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(p.getString("over_time")));
				JSONObject task = server.add("tasks", new JSONObject().put("title", p.getString("title")).put("content", p.getString("content"))
						.put("userName", me.getString("name")).put("userId", me.getLong("id")).put("createdate", now()).put("overdate", over)
						.put("users", users));
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = server.find("users", "id", users.getJSONObject(i).getLong("userId"));
					SocketHub.push(server, u.getString("mobile"), "TASK_NEW", task);
				}
				return StubServer.ok(new JSONObject().put("server_time", task.getString("createdate")).put("server_id", task.getLong("id"))
						.put("users", users)).put("msg", "任务已发布");
			}
		});
		server.on("/office/submitImagecomplete", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject task = server.find("tasks", "id", call.param.optLong("task_id"));
				JSONObject mine = null;
				JSONArray users = task == null ? new JSONArray() : task.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					if (users.getJSONObject(i).getLong("userId") == call.user.getLong("id")) {
						mine = users.getJSONObject(i);
					}
				}
				if (mine == null) {
					return StubServer.fail("您不是该任务的执行人");
				}
				mine.put("overContent", call.param.getString("complete_content")).put("completedate", now());
				if (call.files.containsKey("completeFile")) {
					mine.put("imagePath", server.saveFile(call.fileNames.get("completeFile"), call.files.get("completeFile")));
				}
				JSONObject feedback = new JSONObject(mine.toString()).put("task_id", task.getLong("id")).put("image_path", mine.optString("imagePath"));
				for (int i = -1; i < users.length(); i++) {
					long to = i < 0 ? task.getLong("userId") : users.getJSONObject(i).getLong("userId");
					if (to != call.user.getLong("id")) {
						SocketHub.push(server, server.find("users", "id", to).getString("mobile"), "TASK_COMPLETE", feedback);
					}
				}
				return StubServer.ok(null).put("msg", "反馈已提交");
			}
		});
	}

	/** The products of a promotion, from the app's {product_name, product_id, product_count}. */
	static JSONArray goods(StubServer server, JSONArray items) throws Exception {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject product = server.find("products", "id", item.getLong("product_id"));
			goods.put(new JSONObject().put("productId", item.getLong("product_id")).put("number", item.getInt("product_count"))
					.put("name", item.getString("product_name")).put("type", product == null ? "" : product.getString("type"))
					.put("model", product == null ? "" : product.getString("model")));
		}
		return goods;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
