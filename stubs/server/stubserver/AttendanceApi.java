package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attendance, sign-in/out at points and the statistics report. Tables: attendance, one row a user
 * and day in the shape /attendance/loadhistory answers (SyncApi) plus userId; signs, one row a
 * sign-in in the shape /office/loadsignbymarkpoi answers plus userId, poiType (P or C), poiId,
 * lat, lng and address. Read: locsetting (working hours), markpois, customers, the visits
 * (VisitApi) and the other areas' tables the report counts.
 */
public class AttendanceApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/attendance/submitAttendance", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, hours = server.db.getJSONObject("locsetting");
				String now = now(), clock = now.substring(11);
				boolean up = "U".equals(p.getString("type"));
				JSONObject row = today(server, call.user.getLong("id"), now);
				String side = up ? "up" : "down", state;
				if (up) {
					state = clock.compareTo(hours.getString("startTime")) > 0 ? "C" : "Z";
				} else {
					state = clock.compareTo(hours.getString("endTime")) < 0 ? "T" : "Z";
				}
				row.put(side + "Date", now).put(side + "Address", p.optString(side + "_address"))
						.put(side + "Lat", p.optDouble(side + "_lat", 0)).put(side + "Lng", p.optDouble(side + "_lng", 0))
						.put(up ? "upSatatus" : "downStatus", state);
				return StubServer.ok(new JSONObject().put("server_time", now).put("server_id", row.getLong("id")).put("state", state))
						.put("isBacklogin", false).put("msg", up ? "上班考勤成功" : "下班考勤成功");
			}
		});
		server.on("/attendance/submitAttendanceRemark", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("attendance", "id", call.param.optLong("id"));
				if (row == null || row.getLong("userId") != call.user.getLong("id")) {
					return StubServer.fail("考勤记录不存在");
				}
				row.put("U".equals(call.param.getString("type")) ? "upFlagContent" : "downFlagContent", call.param.getString("content"));
				return StubServer.ok(null).put("isBacklogin", false).put("msg", "原因已提交");
			}
		});
		server.on("/office/submitSign", submitSign(server, "P", "poi_id"));
		server.on("/custom/submitSign", submitSign(server, "C", "custom_id"));
		server.on("/office/loadsignbymarkpoi", signs(server, "P", "mark_poi_id"));
		server.on("/custom/loadsignByCustom", signs(server, "C", "custom_id"));
		server.on("/custom/loadlocation", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				double lat = call.param.getDouble("lat"), lng = call.param.getDouble("lng");
				JSONArray pois = new JSONArray(), customs = new JSONArray();
				JSONArray all = server.table("markpois");
				for (int i = 0; i < all.length(); i++) {
					JSONObject m = all.getJSONObject(i);
					if (near(m, lat, lng)) {
						pois.put(new JSONObject().put("id", m.getLong("id")).put("lng", m.getDouble("lng")).put("lat", m.getDouble("lat"))
								.put("name", m.getString("name")).put("type", "P").put("remark", m.getString("remark"))
								.put("address", m.getString("address")).put("visits", VisitApi.visitsAt(server, call.user.getLong("id"), "P", m.getLong("id"))));
					}
				}
				all = server.table("customers");
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (c.optLong("userId") == call.user.getLong("id") && near(c, lat, lng)) {
						customs.put(new JSONObject().put("id", c.getLong("id")).put("topImg", c.getString("topImg")).put("name", c.getString("name"))
								.put("lng", c.getDouble("lng")).put("lat", c.getDouble("lat")).put("address", c.getString("address"))
								.put("visits", VisitApi.visitsAt(server, call.user.getLong("id"), "C", c.getLong("id"))));
					}
				}
				return StubServer.ok(new JSONObject().put("markpoi", pois).put("custom", customs));
			}
		});
		server.on("/report/loadReport", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(report(server, call.param.optLong("user_id", call.user.getLong("id")),
						call.param.getString("start_time"), call.param.getString("end_time")));
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The user's attendance row of the day, made when there is none yet. */
	static JSONObject today(StubServer server, long userId, String now) throws Exception {
		JSONArray rows = server.table("attendance");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getLong("userId") == userId && row.getString("day").startsWith(now.substring(0, 10))) {
				return row;
			}
		}
		JSONObject row = new JSONObject().put("userId", userId).put("day", now.substring(0, 10) + " 00:00:00");
		for (String side : new String[] { "up", "down" }) {
			row.put(side + "Date", "").put(side + "Address", "").put(side + "Lat", 0).put(side + "Lng", 0).put(side + "FlagContent", "");
		}
		return server.add("attendance", row.put("upSatatus", "").put("downStatus", ""));
	}

	/**
	 * Sign-in (I) makes a sign row, sign-out (O) closes it; both mark the point in the caller's
	 * visits (VisitApi.sign). Sign-out answers the finished visits' ids, "" when none.
	 */
	static StubServer.Api submitSign(final StubServer server, final String type, final String idKey) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				String now = now();
				if ("I".equals(p.getString("sign_type"))) {
					JSONObject sign = server.add("signs", new JSONObject().put("userTopimg", me.optString("top_img", ""))
							.put("userName", me.getString("name")).put("signInTime", now).put("signOutTime", "")
							.put("userId", me.getLong("id")).put("poiType", type).put("poiId", p.getLong(idKey))
							.put("lat", p.optDouble("lat", 0)).put("lng", p.optDouble("lng", 0)).put("address", p.optString("address")));
					VisitApi.sign(server, me, type, p.getLong(idKey), "I");
					return StubServer.ok(new JSONObject().put("sign_id", sign.getLong("id")).put("sign_in_time", now));
				}
				JSONObject sign = server.find("signs", "id", p.optLong("sign_id"));
				if (sign == null || sign.getLong("userId") != me.getLong("id") || !sign.getString("signOutTime").isEmpty()) {
					return StubServer.fail("没有找到签到记录");
				}
				sign.put("signOutTime", now);
				String ids = VisitApi.sign(server, me, type, sign.getLong("poiId"), "O");
				return StubServer.ok(new JSONObject().put("sign_id", sign.getLong("id")).put("sign_out_time", now).put("finish_visit_ids", ids));
			}
		};
	}

	/** Every user's signs at one point, newest first. */
	static StubServer.Api signs(final StubServer server, final String type, final String idKey) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray(), all = server.table("signs");
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject s = all.getJSONObject(i);
					if (type.equals(s.getString("poiType")) && s.getLong("poiId") == call.param.optLong(idKey)) {
						rows.put(s);
					}
				}
				return StubServer.ok(rows);
			}
		};
	}

	/** Within 5 km of the position. */
	static boolean near(JSONObject row, double lat, double lng) throws Exception {
		double dLat = Math.toRadians(row.getDouble("lat") - lat), dLng = Math.toRadians(row.getDouble("lng") - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(row.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= 5000;
	}

	/** The report's counts for one user between two times, from what the tables hold. */
	static JSONObject report(StubServer server, long me, String start, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date from = f.parse(start), to = f.parse(end);
		int[] n = new int[25];
		JSONArray rows = server.table("customers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			if (c.optLong("userId") == me) {
				n[0]++;
				n[1] += in(c.optString("createtime"), from, to);
				n[4] += c.optJSONArray("cuservo") != null && c.getJSONArray("cuservo").length() > 0 ? 1 : 0;
				JSONArray links = c.optJSONArray("linkmans");
				for (int j = 0; links != null && j < links.length(); j++) {
					n[2]++;
					n[3] += in(links.getJSONObject(j).optString("createDate"), from, to);
				}
			}
			JSONArray notes = c.optJSONArray("vcontentvo");
			for (int j = 0; notes != null && j < notes.length(); j++) {
				JSONObject note = notes.getJSONObject(j);
				n["phone".equals(note.optString("type")) ? 7 : 5] += note.optLong("userId") == me ? in(note.optString("createtime"), from, to) : 0;
			}
		}
		rows = server.table("visits");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject v = rows.getJSONObject(i);
			if (v.optLong("userId") == me && in(v.optString("createDate"), from, to) == 1) {
				int k = "T".equals(v.optString("style")) ? 10 : 8;
				n[k]++;
				n[k + 1] += "true".equals(v.optString("status")) ? 1 : 0;
				n[12] += "C".equals(v.optString("type")) ? 1 : 0;
				n[13] += "C".equals(v.optString("type")) && "true".equals(v.optString("status")) ? 1 : 0;
			}
		}
		rows = server.table("worklogs");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject w = rows.getJSONObject(i);
			if (w.optLong("userId") == me && in(w.optString("createdate"), from, to) == 1) {
				n[14]++;
				n[15] += w.optString("handleContent").isEmpty() ? 0 : 1;
			}
		}
		n[16] = count(server, "markpois", "userId", me, "createtime", from, to);
		n[17] = count(server, "signs", "userId", me, "signInTime", from, to);
		n[18] = count(server, "infos", "userId", me, "createdate", from, to);
		n[19] = count(server, "applies", "userId", me, "createtime", from, to) + count(server, "apts", "user_id", me, "create_date", from, to);
		rows = server.table("tasks");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject t = rows.getJSONObject(i);
			n[20] += t.optLong("userId") == me ? in(t.optString("createdate"), from, to) : 0;
			JSONArray users = t.optJSONArray("users");
			for (int j = 0; users != null && j < users.length(); j++) {
				n[21] += users.getJSONObject(j).optLong("userId") == me ? in(users.getJSONObject(j).optString("completedate"), from, to) : 0;
			}
		}
		rows = server.table("attendance");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject a = rows.getJSONObject(i);
			if (a.getLong("userId") == me && in(a.getString("day"), from, to) == 1) {
				n[22] += "Z".equals(a.getString("upSatatus")) ? 1 : 0;
				n[23] += "C".equals(a.getString("upSatatus")) ? 1 : 0;
				n[24] += "T".equals(a.getString("downStatus")) ? 1 : 0;
			}
		}
		String[] keys = { "customCount", "addCustom", "linkmanCount", "addLinkman", "shareCustom", "visitContent", "activityCount",
				"phoneCount", "planVisitCount", "planVisitComplete", "taskVisitCount", "taskVisitComplete", "visitCustomCount",
				"visitCustomComplete", "worklogCount", "worklogRead", "markCount", "signCount", "infomacheCount", "submitapplyCount",
				"submietaskCount", "completetaskCount", "attregularCount", "belateCount", "earlyCount" };
		JSONObject data = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			data.put(keys[i], n[i]);
		}
		return data;
	}

	static int count(StubServer server, String table, String userKey, long me, String timeKey, Date from, Date to) throws Exception {
		int n = 0;
		JSONArray rows = server.table(table);
		for (int i = 0; i < rows.length(); i++) {
			n += rows.getJSONObject(i).optLong(userKey) == me ? in(rows.getJSONObject(i).optString(timeKey), from, to) : 0;
		}
		return n;
	}

	/** 1 when the time ("yyyy-MM-dd HH:mm:ss") lies in the range, else 0. */
	static int in(String time, Date from, Date to) {
		try {
			Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return t.before(from) || t.after(to) ? 0 : 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
