package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notices, chat, address book and contacts. Table notices: one office notice each in the shape
 * /office/loadnotice answers ({id, title, content (b64), createdate, userName, status}) plus userId
 * (its publisher), users [{userId}] (its recipients; none: everyone), readers [user ids who read it],
 * system (a platform notice) and html_path (its page below file_server_url, made when first shown).
 * /notice/* lists the same notices as pages; table notice_replies holds the replies in the shape
 * /notice/loadReply answers plus notice_id. Table messages keeps each chat message sent, as the
 * MESSAGE_NEW data delivered to the other members of its usersKey.
 */
public class NoticeApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/office/submitnotice", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				JSONArray to = new JSONArray(), all = server.table("users");
				for (int i = 0; i < all.length(); i++) {
					JSONObject u = all.getJSONObject(i);
					boolean picked = ("," + p.optString("users") + ",").contains("," + u.getLong("id") + ",");
					if (u.getLong("id") != me.getLong("id") && (p.optBoolean("is_selected_all") || picked)) {
						to.put(new JSONObject().put("userId", u.getLong("id")));
					}
				}
				if (to.length() == 0) {
					return StubServer.fail("请选择通知人员");
				}
				JSONObject notice = server.add("notices", new JSONObject().put("title", p.getString("title")).put("content", p.getString("content"))
						.put("createdate", VisitApi.now()).put("userName", me.getString("name")).put("status", "N")
						.put("userId", me.getLong("id")).put("users", to).put("readers", new JSONArray()));
				for (int i = 0; i < to.length(); i++) {
					JSONObject u = server.find("users", "id", to.getJSONObject(i).getLong("userId"));
					SocketHub.push(server, u.getString("mobile"), "NOTIECE", new JSONObject().put("server_id", notice.getLong("id"))
							.put("title", notice.getString("title")).put("content", notice.getString("content"))
							.put("create_time", notice.getString("createdate")).put("create_user", me.getString("name")));
				}
				return StubServer.ok(null).put("msg", "发布成功");
			}
		});
		server.on("/office/readnotice", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return read(server, call) == null ? StubServer.fail("通知不存在") : StubServer.ok(null);
			}
		});
		// The notices of the caller, newest first, whose title or text holds search_key, paged.
		server.on("/notice/loadHistory", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String key = StubServer.unb64(call.param.optString("search_key"));
				int size = call.param.getInt("page_size"), skip = (call.param.getInt("page_number") - 1) * size;
				JSONArray rows = new JSONArray(), mine = inbox(server, call.user);
				for (int i = mine.length() - 1; i >= 0; i--) {
					JSONObject n = mine.getJSONObject(i);
					String title = StubServer.unb64(n.getString("title")), content = StubServer.unb64(n.getString("content"));
					if ((title.contains(key) || content.contains(key)) && skip-- <= 0 && rows.length() < size) {
						rows.put(new JSONObject().put("notice_id", n.getLong("id")).put("title", n.getString("title"))
								.put("tip_content", n.getString("content")).put("user_name", StubServer.b64(n.getString("userName")))
								.put("create_time", n.getString("createdate")).put("html_path", StubServer.b64(n.optString("html_path")))
								.put("is_read", "Y".equals(n.getString("status"))).put("is_systemnotice", n.optBoolean("system")));
					}
				}
				return StubServer.ok(rows);
			}
		});
		// Opening a notice's page reads it.
		server.on("/notice/loadDetail", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject n = read(server, call);
				if (n == null) {
					return StubServer.fail("通知不存在");
				}
				if (!n.has("html_path")) {
					String html = "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + StubServer.unb64(n.getString("title")) + "</h3><p>"
							+ n.getString("userName") + " " + n.getString("createdate") + "</p><p>" + StubServer.unb64(n.getString("content")) + "</p></body></html>";
					n.put("html_path", server.saveFile("notice.html", html.getBytes("UTF-8")));
				}
				return StubServer.ok(new JSONObject().put("notice_id", n.getLong("id")).put("html_path", StubServer.b64(n.getString("html_path")))
						.put("replys_count", replies(server, n.getLong("id")).length()));
			}
		});
		server.on("/notice/loadReply", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = new JSONArray(), all = replies(server, call.param.getLong("notice_id"));
				int size = call.param.getInt("page_size"), skip = (call.param.getInt("page_number") - 1) * size;
				for (int i = all.length() - 1; i >= 0; i--) {
					if (skip-- <= 0 && rows.length() < size) {
						rows.put(all.get(i));
					}
				}
				return StubServer.ok(rows);
			}
		});
		server.on("/notice/submitReply", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				long id = call.param.getLong("notice_id");
				server.add("notice_replies", new JSONObject().put("notice_id", id).put("reply_content", call.param.getString("reply_content"))
						.put("reply_date", VisitApi.now()).put("user_name", StubServer.b64(call.user.getString("name")))
						.put("user_topImg", StubServer.b64(call.user.optString("top_img", ""))));
				return StubServer.ok(new JSONObject().put("replys_count", replies(server, id).length()));
			}
		});
		// usersKey: the member ids before its last comma, then the creator after "|" (0 for two).
		// Media comes in part iMessageFile; a voice path goes with one leading character to drop.
		server.on("/message/sendMsg", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				String key = p.getString("usersKey"), type = p.getString("type"), content = p.getString("content");
				String creator = key.substring(key.indexOf('|') + 1);
				boolean pair = "0".equals(creator);
				if (call.files.containsKey("iMessageFile")) {
					String path = server.saveFile(call.fileNames.get("iMessageFile"), call.files.get("iMessageFile"));
					content = StubServer.b64(("VOICE".equals(type) ? "/" : "") + path);
				}
				JSONObject msg = server.add("messages", new JSONObject().put("server_id", server.newId()).put("type", type).put("ctime", VisitApi.now())
						.put("username", me.getString("name")).put("userId", me.getLong("id")).put("userImg", me.optString("top_img", ""))
						.put("length", p.optInt("length")).put("usersKey", key).put("content", content)
						.put("groupname", pair ? StubServer.b64(me.getString("name")) : p.getString("groupname"))
						.put("groupImg", pair ? me.optString("top_img", "") : "").put("groupcreatuser", pair ? me.getLong("id") : Long.parseLong(creator)));
				for (String id : key.substring(0, key.lastIndexOf(',')).split(",")) {
					JSONObject u = server.find("users", "id", id);
					if (u.getLong("id") != me.getLong("id")) {
						SocketHub.push(server, u.getString("mobile"), "MESSAGE_NEW", msg);
					}
				}
				return StubServer.ok(null);
			}
		});
	}

	/** /office/loadnotice: the notices to the caller, each with the caller's read status. */
	static StubServer.Api loadnotice(final StubServer server) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(inbox(server, call.user));
			}
		};
	}

	/** The notices to this user (in store order), as copies whose status is this user's. */
	static JSONArray inbox(StubServer server, JSONObject user) throws Exception {
		JSONArray rows = new JSONArray(), all = server.table("notices");
		long me = user.getLong("id");
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			JSONArray to = n.optJSONArray("users");
			boolean mine = to == null;
			for (int u = 0; to != null && u < to.length(); u++) {
				mine |= to.getJSONObject(u).getLong("userId") == me;
			}
			if (mine) {
				rows.put(new JSONObject(n.toString()).put("status", readBy(n, me) ? "Y" : n.optString("status", "N")));
			}
		}
		return rows;
	}

	/** Marks the notice param notice_id read by the caller; returns it, or null when there is none. */
	private static JSONObject read(StubServer server, StubServer.Call call) throws Exception {
		JSONObject n = server.find("notices", "id", call.param.optLong("notice_id"));
		if (n != null && !readBy(n, call.user.getLong("id"))) {
			if (!n.has("readers")) {
				n.put("readers", new JSONArray());
			}
			n.getJSONArray("readers").put(call.user.getLong("id"));
		}
		return n;
	}

	private static boolean readBy(JSONObject notice, long user) {
		JSONArray readers = notice.optJSONArray("readers");
		for (int i = 0; readers != null && i < readers.length(); i++) {
			if (readers.optLong(i) == user) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray replies(StubServer server, long noticeId) throws Exception {
		JSONArray rows = new JSONArray(), all = server.table("notice_replies");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("notice_id") == noticeId) {
				rows.put(all.getJSONObject(i));
			}
		}
		return rows;
	}
}
