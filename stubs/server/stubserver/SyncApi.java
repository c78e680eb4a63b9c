package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loads of the full data sync (InitdataActivity): each answers from the store, in the shape
 * the app's parsers read. Records are kept in that shape by the paths that submit them.
 */
public class SyncApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/contact/loadOrganization", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(new JSONObject().put("depts", server.table("depts")));
			}
		});
		server.on("/menu/loadrolemenu", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray menus = new JSONArray();
				JSONArray all = server.table("menus");
				for (int i = 0; i < all.length(); i++) {
					JSONObject menu = all.getJSONObject(i);
					if (menu.getJSONArray("roles").toString().contains("\"" + call.user.getString("role_name") + "\"")) {
						menus.put(new JSONObject().put("menuCode", menu.getString("menuCode")).put("menuId", menu.getInt("menuId"))
								.put("menuName", menu.getString("menuName")).put("menuIndex", menu.getInt("menuIndex")));
					}
				}
				return StubServer.ok(menus);
			}
		});
		server.on("/contact/loadContact", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				if (call.param.has("parent_id")) { // the approver picker's directory tree
					return StubServer.ok(ApplyApi.directory(server, call.param.getLong("parent_id")));
				}
				JSONArray contacts = new JSONArray();
				JSONArray users = server.table("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.getJSONObject(i);
					if (u.getLong("dept_id") == call.param.getLong("dept_id")) {
						contacts.put(new JSONObject().put("userId", u.getLong("id")).put("name", u.getString("name"))
								.put("namePinyin", u.getString("namePinyin")).put("dept", u.getLong("dept_id"))
								.put("mobile", u.getString("mobile")).put("topImg", u.optString("top_img", "")));
					}
				}
				return StubServer.ok(contacts);
			}
		});
		server.on("/attendance/loadhistory", mine(server, "attendance", "userId"));
		server.on("/office/loadWorklog", mine(server, "worklogs", "userId", "handlerId"));
		server.on("/apply/loadHistory", mine(server, "applies", "userId", "handlerId"));
		server.on("/office/loadnotice", NoticeApi.loadnotice(server));
		server.on("/office/loadtask", mine(server, "tasks", "userId", "users"));
		server.on("/office/loadmarkpoi", mine(server, "markpois", "userId"));
		server.on("/visit/loadVisit", mine(server, "visits", "userId", "createuserId"));
		server.on("/product/jiazai", mine(server, "products"));
		server.on("/office/loadInfoHandler", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray my = new JSONArray(), ot = new JSONArray();
				JSONArray all = server.table("infos");
				long me = call.user.getLong("id");
				for (int i = 0; i < all.length(); i++) {
					JSONObject info = all.getJSONObject(i);
					if (info.getLong("userId") == me) {
						my.put(info);
					} else if (info.optLong("handlerId") == me || ("," + info.optString("ids") + ",").contains("," + me + ",")) {
						ot.put(info);
					}
				}
				return StubServer.ok(new JSONObject().put("my", my).put("ot", ot));
			}
		});
	}

	/**
	 * The rows of a table that concern the caller: those where one of the fields holds the
	 * caller's id (a field "users" holds a list of {userId}); every row when no field is named.
	 */
	static StubServer.Api mine(final StubServer server, final String table, final String... fields) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray();
				JSONArray all = server.table(table);
				long me = call.user.getLong("id");
				for (int i = 0; i < all.length(); i++) {
					JSONObject row = all.getJSONObject(i);
					boolean take = fields.length == 0;
					for (String field : fields) {
						JSONArray users = "users".equals(field) ? row.optJSONArray("users") : null;
						for (int u = 0; users != null && u < users.length(); u++) {
							take |= users.getJSONObject(u).optLong("userId") == me;
						}
						take |= row.optLong(field, -1) == me;
					}
					if (take) {
						rows.put(row);
					}
				}
				return StubServer.ok(rows);
			}
		};
	}
}
