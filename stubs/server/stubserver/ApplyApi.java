package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Approvals and applies. Tables: apt_types ({id, name as Base64}); apts, one request each in the
 * shape /apt/loadDetail answers (texts and names as Base64) plus apttype_id, user_id, handler_id
 * and its urges; applies, the older applies in the shape /apply/loadHistory answers (SyncApi).
 */
public class ApplyApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/apt/loadAptype", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(server.table("apt_types"));
			}
		});
		server.on("/apt/loadMyHandle", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(counts(server, call).put("waits", page(server, call, "handler_id", "user_name")));
			}
		});
		server.on("/apt/loadHistory", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(counts(server, call).put("history", page(server, call, "user_id", "handler_name")));
			}
		});
		server.on("/apt/loadDetail", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject apt = apt(server, call, "user_id");
				apt = apt != null ? apt : apt(server, call, "handler_id");
				return apt == null ? StubServer.fail("该申请不存在") : StubServer.ok(apt);
			}
		});
		server.on("/apt/submitApt", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				JSONObject handler = server.find("users", "id", p.optLong("handler_id"));
				JSONObject type = server.find("apt_types", "id", p.optLong("aptType_id"));
				if (handler == null || type == null) {
					return StubServer.fail("审批人或申请类型不存在");
				}
				server.add("apts", new JSONObject().put("apttype_id", type.getLong("id")).put("apttype_name", type.getString("name"))
						.put("content", p.getString("apt_content")).put("create_date", now()).put("handle_date", "")
						.put("handler_state", "0").put("handler_suggestion", "").put("is_urgent", p.optBoolean("is_urgent"))
						.put("user_id", me.getLong("id")).put("user_name", StubServer.b64(me.getString("name")))
						.put("user_top_img", StubServer.b64(me.optString("top_img", ""))).put("handler_id", handler.getLong("id"))
						.put("handler_name", StubServer.b64(handler.getString("name"))).put("handler_mobile", handler.getString("mobile"))
						.put("urges", new JSONArray()));
				return StubServer.ok(null).put("msg", "申请已提交,请等待" + handler.getString("name") + "审批");
			}
		});
		server.on("/apt/submitHandle", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject apt = apt(server, call, "handler_id");
				if (apt == null || !"0".equals(apt.getString("handler_state"))) {
					return StubServer.fail(apt == null ? "该申请不存在" : "该申请已经审批");
				}
				apt.put("handler_state", call.param.getString("apt_state")).put("handle_date", now())
						.put("handler_suggestion", call.param.optString("handler_suggestion"));
				return StubServer.ok(null).put("msg", "审批已提交");
			}
		});
		server.on("/apt/submitUrge", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject apt = apt(server, call, "user_id");
				if (apt == null || !"0".equals(apt.getString("handler_state"))) {
					return StubServer.fail(apt == null ? "该申请不存在" : "该申请已经审批");
				}
				apt.getJSONArray("urges").put(new JSONObject().put("content", call.param.optString("urge_content")).put("date", now()));
				return StubServer.ok(null).put("msg", "已催办");
			}
		});
		server.on("/apt/submitDelete", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray apts = server.table("apts");
				JSONObject apt = apt(server, call, "user_id");
				for (int i = 0; apt != null && i < apts.length(); i++) {
					if (apts.getJSONObject(i) == apt) {
						apts.remove(i);
						return StubServer.ok(null).put("msg", "申请已删除");
					}
				}
				return StubServer.fail("该申请不存在");
			}
		});
		server.on("/apply/submitApply", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				JSONObject handler = server.find("users", "id", p.optLong("handlerId"));
				if (handler == null) {
					return StubServer.fail("审批人不存在");
				}
				JSONObject apply = server.add("applies", new JSONObject().put("stime", p.getString("stime")).put("etime", p.getString("etime"))
						.put("type", p.getString("type")).put("handlerName", handler.getString("name")).put("handlerId", handler.getLong("id"))
						.put("status", "WH").put("handletime", "").put("handleContent", "").put("content", p.getString("content"))
						.put("userName", call.user.getString("name")).put("userId", call.user.getLong("id")).put("createtime", now())
						.put("transfers", new JSONArray()));
				SocketHub.push(server, handler.getString("mobile"), "APPLY_NEW", apply);
				return StubServer.ok(new JSONObject().put("create_time", apply.getString("createtime")).put("server_id", apply.getLong("id")));
			}
		});
		server.on("/apply/handleApply", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject apply = pending(server, call);
				if (apply == null) {
					return StubServer.fail("该申请已处理");
				}
				apply.put("status", call.param.getString("status")).put("handletime", now())
						.put("handleContent", call.param.optString("handleContent"));
				SocketHub.push(server, mobile(server, apply.getLong("userId")), "APPLY_HANDLE", new JSONObject()
						.put("apply_id", apply.getLong("id")).put("handler_id", apply.getLong("handlerId"))
						.put("handler_name", apply.getString("handlerName")).put("status", apply.getString("status"))
						.put("handleContent", apply.getString("handleContent")).put("handle_time", apply.getString("handletime")));
				return StubServer.ok(new JSONObject().put("server_id", apply.getLong("id")).put("handle_time", apply.getString("handletime")));
			}
		});
		server.on("/apply/transformApply", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject apply = pending(server, call);
				JSONObject to = server.find("users", "id", call.param.optLong("handlerId"));
				if (apply == null || to == null || to.getLong("id") == apply.getLong("userId")) {
					return StubServer.fail(apply == null ? "该申请已处理" : "不能转移给该联系人");
				}
				JSONObject record = new JSONObject().put("id", server.newId()).put("createtime", now())
						.put("handlerName", call.user.getString("name")).put("dbhandlerName", to.getString("name"))
						.put("handlerId", call.user.getLong("id")).put("dbhandlerId", to.getLong("id"));
				apply.getJSONArray("transfers").put(record);
				apply.put("handlerId", to.getLong("id")).put("handlerName", to.getString("name"));
				SocketHub.push(server, to.getString("mobile"), "APPLY_TRANSFER", apply);
				SocketHub.push(server, mobile(server, apply.getLong("userId")), "APPLY_TRANSFER_NOTICE_USER", new JSONObject()
						.put("applyId", apply.getLong("id")).put("create_time", record.getString("createtime"))
						.put("handlerName", record.getString("handlerName")).put("handlerId", record.getLong("handlerId"))
						.put("DbHandlerName", to.getString("name")).put("DbHandlerId", to.getLong("id")));
				return StubServer.ok(new JSONObject().put("server_id", record.getLong("id")).put("create_time", record.getString("createtime")));
			}
		});
	}

	/** The directory layer below a department (0: the top): its departments, then its users. */
	static JSONArray directory(StubServer server, long parentId) throws Exception {
		JSONArray rows = new JSONArray();
		JSONArray depts = server.table("depts");
		for (int i = 0; i < depts.length(); i++) {
			JSONObject d = depts.getJSONObject(i);
			if (d.getLong("pid") == parentId) {
				rows.put(new JSONObject().put("id", d.getLong("id")).put("isDept", true).put("name", StubServer.b64(d.getString("name")))
						.put("deptName", StubServer.b64(d.getString("name"))).put("mobile", "").put("roleName", "").put("topImg", ""));
			}
		}
		JSONObject dept = server.find("depts", "id", parentId);
		JSONArray users = server.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (dept != null && u.getLong("dept_id") == parentId) {
				rows.put(new JSONObject().put("id", u.getLong("id")).put("isDept", false).put("name", StubServer.b64(u.getString("name")))
						.put("deptName", StubServer.b64(dept.getString("name"))).put("mobile", u.getString("mobile"))
						.put("roleName", StubServer.b64(u.getString("role_name"))).put("topImg", StubServer.b64(u.optString("top_img", ""))));
			}
		}
		return rows;
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	static String mobile(StubServer server, long userId) throws Exception {
		return server.find("users", "id", userId).getString("mobile");
	}

	/** The request named by apt_id when the caller is its applicant (user_id) or approver (handler_id). */
	static JSONObject apt(StubServer server, StubServer.Call call, String who) throws Exception {
		JSONObject apt = server.find("apts", "id", call.param.optLong("apt_id"));
		return apt != null && apt.getLong(who) == call.user.getLong("id") ? apt : null;
	}

	/** The apply named by applyId when it waits for the caller. */
	static JSONObject pending(StubServer server, StubServer.Call call) throws Exception {
		JSONObject apply = server.find("applies", "id", call.param.optLong("applyId"));
		return apply != null && apply.getLong("handlerId") == call.user.getLong("id") && "WH".equals(apply.getString("status")) ? apply : null;
	}

	/** Requests waiting for the caller's approval, and the caller's own requests. */
	static JSONObject counts(StubServer server, StubServer.Call call) throws Exception {
		int waits = 0, mine = 0;
		long me = call.user.getLong("id");
		JSONArray all = server.table("apts");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			waits += a.getLong("handler_id") == me && "0".equals(a.getString("handler_state")) ? 1 : 0;
			mine += a.getLong("user_id") == me ? 1 : 0;
		}
		return new JSONObject().put("waithandle_count", waits).put("myhistory_count", mine);
	}

	/**
	 * One page, newest first, of the caller's requests (who: user_id) or those sent to the caller
	 * (handler_id), by search text (in content, type or the other party's name), type, state and urgency.
	 */
	static JSONArray page(StubServer server, StubServer.Call call, String who, String nameField) throws Exception {
		JSONObject p = call.param;
		String key = StubServer.unb64(p.optString("search_key")), state = p.optString("state"), urgent = p.optString("is_urgent");
		long type = p.optLong("apttype_id");
		int size = p.optInt("page_size", 20), skip = (p.optInt("page_number", 1) - 1) * size;
		JSONArray rows = new JSONArray();
		JSONArray all = server.table("apts");
		for (int i = all.length() - 1; i >= 0 && rows.length() < size; i--) {
			JSONObject a = all.getJSONObject(i);
			String text = StubServer.unb64(a.getString("content")) + StubServer.unb64(a.getString("apttype_name"))
					+ StubServer.unb64(a.getString(nameField));
			if (a.getLong(who) == call.user.getLong("id") && text.contains(key) && (type == 0 || a.getLong("apttype_id") == type)
					&& (state.isEmpty() || state.equals(a.getString("handler_state")))
					&& (urgent.isEmpty() || a.getBoolean("is_urgent") == "1".equals(urgent)) && skip-- <= 0) {
				rows.put(a);
			}
		}
		return rows;
	}
}
