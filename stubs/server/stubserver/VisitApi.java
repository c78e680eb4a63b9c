package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Visit plans, routes and weekly plans. Tables:
 * visits: one plan per row, as /visit/loadVisit answers ({id, title, content (b64), startDate, endDate,
 * createDate, userName, createuserName, userId, createuserId, status "true"/"false", type P/C, style T/P});
 * visitpoints: a plan's points, as /visit/loadpoint answers ({id, pointId, pointName (b64), signInDate,
 * signOutDate, status, visittime (b64 or "")}) plus visitId and pointType P/C;
 * lines: routes as /lines/loadline answers ({id, name, area (b64), datas:[{id, shopsId, shopsName (b64)}]})
 * plus users:[{userId}];
 * weekplans: one row per planned day-line of /weeklog/submitweeklog, each with its own id (the logId):
 * {id, userId, weekStart, weekEnd "yyyy-MM-dd", title (b64), date "yyyy-MM-dd HH:mm:ss", weekName (b64),
 * lineId, lineName (b64), pack, bespread, display, activity, remark (b64),
 * goods:[{productId, name, model, type (b64), number}]}.
 * A visit note (/custom/submitVisitcontent) goes into the customer's vcontentvo (table customers, CustomerApi).
 */
public class VisitApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/visit/submitVisit", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, user = call.user;
				String now = now();
				JSONObject visit = server.add("visits", new JSONObject().put("title", p.getString("title"))
						.put("content", p.getString("content")).put("startDate", day(p.getString("starttime")))
						.put("endDate", day(p.getString("endtime"))).put("createDate", now)
						.put("userName", user.getString("name")).put("createuserName", user.getString("name"))
						.put("userId", user.getLong("id")).put("createuserId", user.getLong("id"))
						.put("status", "false").put("type", p.getString("type")).put("style", "P"));
				JSONArray points = p.getJSONArray("points");
				for (int i = 0; i < points.length(); i++) {
					JSONObject point = points.getJSONObject(i);
					String type = point.getString("point_type");
					JSONObject named = server.find("P".equals(type) ? "markpois" : "customers", "id", point.getLong("point_id"));
					server.add("visitpoints", new JSONObject().put("visitId", visit.getLong("id")).put("pointType", type)
							.put("pointId", point.getLong("point_id")).put("pointName", named == null ? "" : named.getString("name"))
							.put("signInDate", "").put("signOutDate", "")
							.put("status", "false").put("visittime", ""));
				}
				return StubServer.ok(new JSONObject().put("server_id", visit.getLong("id")).put("server_time", now));
			}
		});
		server.on("/visit/loadpoint", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray(), all = server.table("visitpoints");
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).getLong("visitId") == call.param.getLong("visitId")) {
						rows.put(all.getJSONObject(i));
					}
				}
				return StubServer.ok(rows);
			}
		});
		server.on("/visit/loadVisitbyid", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray();
				for (String id : call.param.getString("visitId").split(",")) {
					JSONObject visit = server.find("visits", "id", id.trim());
					if (visit != null) {
						rows.put(new JSONObject().put("voc", visit));
					}
				}
				return StubServer.ok(rows);
			}
		});
		server.on("/custom/submitVisitcontent", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject customer = server.find("customers", "id", call.param.getLong("customId"));
				if (customer == null) {
					return StubServer.fail("客户不存在");
				}
				JSONObject linkman = CustomerApi.linkman(customer, call.param.getLong("linkmanId"));
				String now = now();
				long id = server.newId();
				customer.getJSONArray("vcontentvo").put(new JSONObject().put("id", id).put("customId", customer.getLong("id"))
						.put("userId", call.user.getLong("id")).put("userName", StubServer.b64(call.user.getString("name")))
						.put("createtime", now).put("linkmanId", call.param.getLong("linkmanId")).put("type", "visit")
						.put("linkmanName", linkman == null ? "" : linkman.getString("name")).put("content", call.param.getString("visitContent")));
				return StubServer.ok(new JSONObject().put("server_id", id).put("server_time", now));
			}
		});
		server.on("/lines/loadline", SyncApi.mine(server, "lines", "users"));
		server.on("/weeklog/submitweeklog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONArray days = p.getJSONArray("weekdays");
				for (int d = 0; d < days.length(); d++) {
					JSONObject day = days.getJSONObject(d);
					JSONArray lines = day.getJSONArray("day_lines");
					for (int l = 0; l < lines.length(); l++) {
						JSONObject line = lines.getJSONObject(l);
						JSONArray goods = new JSONArray(), products = line.getJSONArray("products");
						for (int g = 0; g < products.length(); g++) {
							JSONObject product = products.getJSONObject(g);
							JSONObject known = server.find("products", "id", product.getLong("product_id"));
							goods.put(new JSONObject().put("productId", product.getLong("product_id"))
									.put("name", product.getString("product_name")).put("number", product.getInt("product_count"))
									.put("model", known == null ? "" : known.getString("model"))
									.put("type", known == null ? "" : known.getString("type")));
						}
						server.add("weekplans", new JSONObject().put("userId", call.user.getLong("id"))
								.put("weekStart", p.getString("weekwork_start_time")).put("weekEnd", p.getString("weekwork_end_time"))
								.put("title", p.getString("weekwork_title")).put("date", day.getString("weekday_date"))
								.put("weekName", day.getString("weekday_name")).put("lineId", line.getLong("line_id"))
								.put("lineName", line.getString("line_name")).put("pack", line.getInt("pack_count"))
								.put("bespread", line.getInt("bespread_count")).put("display", line.getInt("display_count"))
								.put("activity", line.getInt("activity_count")).put("remark", line.getString("outher_remark"))
								.put("goods", goods));
					}
				}
				return StubServer.ok(null);
			}
		});
	}

	/**
	 * The visit part of a sign (/office/submitSign with type P and poi_id, /custom/submitSign with
	 * type C and custom_id): marks the point in the signing user's pending visits (sign-in time on
	 * "I"; sign-out time, visit time and done on "O") and finishes each visit whose points are all
	 * done. Returns those visits' ids as "12,15" ("" when none): the sign's data.finish_visit_ids.
	 */
	public static String sign(StubServer server, JSONObject user, String type, long pointId, String signType) throws Exception {
		String time = now(), finished = "";
		JSONArray visits = server.table("visits"), points = server.table("visitpoints");
		for (int v = 0; v < visits.length(); v++) {
			JSONObject visit = visits.getJSONObject(v);
			if (visit.getLong("userId") != user.getLong("id") || !"false".equals(visit.getString("status"))
					|| !type.equals(visit.getString("type"))) {
				continue;
			}
			boolean hit = false, done = true;
			for (int i = 0; i < points.length(); i++) {
				JSONObject point = points.getJSONObject(i);
				if (point.getLong("visitId") != visit.getLong("id")) {
					continue;
				}
				if (point.getLong("pointId") == pointId) {
					hit = true;
					if ("I".equals(signType)) {
						point.put("signInDate", time);
					} else {
						String in = point.getString("signInDate").isEmpty() ? time : point.getString("signInDate");
						point.put("signOutDate", time).put("status", "true")
								.put("visittime", StubServer.b64(in.substring(11, 16) + "-" + time.substring(11, 16)));
					}
				}
				done &= "true".equals(point.getString("status"));
			}
			if (hit && done) {
				visit.put("status", "true");
				finished += (finished.isEmpty() ? "" : ",") + visit.getLong("id");
			}
		}
		return finished;
	}

	/** The pending visits of a user that include a point, as the loadVisit rows (for /custom/loadlocation's visits). */
	public static JSONArray visitsAt(StubServer server, long userId, String type, long pointId) throws Exception {
		JSONArray rows = new JSONArray(), points = server.table("visitpoints");
		for (int i = 0; i < points.length(); i++) {
			JSONObject point = points.getJSONObject(i);
			JSONObject visit = server.find("visits", "id", point.getLong("visitId"));
			if (point.getLong("pointId") == pointId && type.equals(point.getString("pointType")) && visit != null
					&& visit.getLong("userId") == userId && "false".equals(visit.getString("status"))) {
				rows.put(visit);
			}
		}
		return rows;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "2026-3-5 00:00:00" as "2026-03-05 00:00:00". */
	static String day(String time) throws Exception {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return out.format(new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(time));
	}
}
