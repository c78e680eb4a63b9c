package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily patrol logs, weekly plan viewing and subordinates. Table dailylogs: one uploaded day each
 * (/dailylog/submitdailylog) in the shape /dailylog/loadDetail answers ({id, createDate, dayName
 * "yyyy-MM-dd", weekName, strategyRemark, takeRemark, improveRemark (b64), shops:[{id, lineId,
 * lineName, shopId, shopName, address, createDate, lat, lng, workType, remark (b64), photos:[path
 * below file_server_url], goods:[{productId, name, model, type (b64), number}]}]}) plus userId; each
 * /dailylog/submitlogshops adds one shop to its day. The weekly plans are VisitApi's weekplans.
 */
public class DailylogApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/dailylog/submitdailylog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				String day = p.getString("dailylog_date").substring(0, 10);
				JSONObject log = server.add("dailylogs", new JSONObject().put("userId", call.user.getLong("id"))
						.put("createDate", VisitApi.now()).put("dayName", day).put("weekName", weekName(day))
						.put("strategyRemark", p.getString("strategy_remark")).put("takeRemark", p.getString("take_remark"))
						.put("improveRemark", p.getString("improve_remark")).put("shops", new JSONArray()));
				return StubServer.ok(log.getLong("id"));
			}
		});
		server.on("/dailylog/submitlogshops", logShops(server));
		server.on("/dailylog/loadHistory", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray(), all = server.table("dailylogs");
				int size = call.param.getInt("page_size"), skip = (call.param.getInt("page_number") - 1) * size;
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject log = all.getJSONObject(i);
					if (log.getLong("userId") == call.param.getLong("user_id") && skip-- <= 0 && rows.length() < size) {
						rows.put(new JSONObject().put("id", log.getLong("id")).put("createDate", log.getString("createDate"))
								.put("dayName", log.getString("dayName")).put("weekName", log.getString("weekName")));
					}
				}
				return StubServer.ok(rows);
			}
		});
		server.on("/dailylog/loadDetail", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject log = server.find("dailylogs", "id", call.param.optLong("dailylog_id"));
				return log == null ? StubServer.fail("日报不存在") : StubServer.ok(log);
			}
		});
		// Today's planned lines of the caller, from the weekly plans.
		server.on("/dailylog/loadWaitComplete", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				JSONArray completes = new JSONArray();
				for (JSONObject plan : plans(server, call.user.getLong("id"), today)) {
					completes.put(new JSONObject().put("logId", plan.getLong("id")).put("lineName", plan.getString("lineName"))
							.put("info", new JSONObject().put("packPlan", plan.getInt("pack")).put("bespreadPlan", plan.getInt("bespread"))
									.put("displayPlan", plan.getInt("display")).put("activityPlan", plan.getInt("activity"))));
				}
				return StubServer.ok(new JSONObject().put("time", today).put("week_name", StubServer.b64(weekName(today)))
						.put("completes", completes));
			}
		});
		// One row per day from start_time to end_time with the user's planned lines of that day.
		server.on("/weeklog/searchWeeklog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar day = Calendar.getInstance();
				day.setTime(format.parse(call.param.getString("start_time")));
				Date end = format.parse(call.param.getString("end_time"));
				JSONArray days = new JSONArray();
				for (; !day.getTime().after(end); day.add(Calendar.DATE, 1)) {
					String date = format.format(day.getTime());
					JSONArray lines = new JSONArray();
					for (JSONObject plan : plans(server, call.param.getLong("user_id"), date)) {
						lines.put(new JSONObject().put("logId", plan.getLong("id")).put("lineName", plan.getString("lineName")));
					}
					days.put(new JSONObject().put("date", date).put("weekName", StubServer.b64(weekName(date))).put("lines", lines));
				}
				return StubServer.ok(days);
			}
		});
		server.on("/weeklog/loadDetail", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject plan = server.find("weekplans", "id", call.param.optLong("log_id"));
				if (plan == null) {
					return StubServer.fail("周计划不存在");
				}
				JSONObject detail = new JSONObject();
				for (String key : new String[] { "id", "lineId", "lineName", "remark", "pack", "bespread", "display", "activity", "goods" }) {
					detail.put(key, plan.get(key));
				}
				return StubServer.ok(detail);
			}
		});
		// A user's subordinates are the users of every department below the user's own (by the
		// depts' pid), whose name holds search_key; paged by page_number and page_size.
		server.on("/contact/loadSubordinate", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				List<Long> below = new ArrayList<Long>();
				below.add(call.user.getLong("dept_id"));
				JSONArray depts = server.table("depts");
				for (int i = 0; i < below.size(); i++) {
					for (int d = 0; d < depts.length(); d++) {
						if (depts.getJSONObject(d).getLong("pid") == below.get(i)) {
							below.add(depts.getJSONObject(d).getLong("id"));
						}
					}
				}
				String key = StubServer.unb64(call.param.optString("search_key"));
				int size = call.param.getInt("page_size"), skip = (call.param.getInt("page_number") - 1) * size;
				JSONArray rows = new JSONArray(), users = server.table("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					JSONObject dept = server.find("depts", "id", user.getLong("dept_id"));
					if (below.indexOf(user.getLong("dept_id")) > 0 && user.getString("name").contains(key) && skip-- <= 0 && rows.length() < size) {
						rows.put(new JSONObject().put("userId", user.getLong("id")).put("userName", StubServer.b64(user.getString("name")))
								.put("deptName", StubServer.b64(dept.getString("name"))).put("roleName", StubServer.b64(user.getString("role_name")))
								.put("topImg", StubServer.b64(user.optString("top_img", ""))));
					}
				}
				return StubServer.ok(rows);
			}
		});
	}

	/** /dailylog/submitlogshops: adds one shop log, with its photo and goods, to the caller's uploaded day. */
	public static StubServer.Api logShops(final StubServer server) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, log = server.find("dailylogs", "id", p.optLong("dailylog_id"));
				if (log == null || log.getLong("userId") != call.user.getLong("id")) {
					return StubServer.fail("日报不存在");
				}
				JSONArray photos = new JSONArray();
				for (String path : server.saveFiles(call, "imagesFile")) {
					photos.put(path);
				}
				log.getJSONArray("shops").put(new JSONObject().put("id", server.newId()).put("lineId", p.getLong("line_id"))
						.put("lineName", p.getString("line_name")).put("shopId", p.getLong("shop_id"))
						.put("shopName", p.getString("shop_name")).put("address", p.getString("address"))
						.put("createDate", p.getString("patrol_date")).put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))
						.put("workType", p.getString("work_type")).put("remark", p.getString("outher_remark"))
						.put("photos", photos).put("goods", ReportApi.goods(server, p.getJSONArray("products"))));
				return StubServer.ok(null);
			}
		};
	}

	/** The weekly plan lines of a user on a day "yyyy-MM-dd". */
	static List<JSONObject> plans(StubServer server, long userId, String day) throws Exception {
		List<JSONObject> plans = new ArrayList<JSONObject>();
		JSONArray all = server.table("weekplans");
		for (int i = 0; i < all.length(); i++) {
			JSONObject plan = all.getJSONObject(i);
			if (plan.getLong("userId") == userId && plan.getString("date").startsWith(day)) {
				plans.add(plan);
			}
		}
		return plans;
	}

	/** "星期一" … "星期天" of a day "yyyy-MM-dd". */
	static String weekName(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		return "星期" + "天一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
