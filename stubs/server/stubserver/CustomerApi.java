package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customers and customer contacts: the /custom paths.
 * Table "customers": one row per customer, in the shape the customer loads answer with:
 * {id, userId (owner), userName, createtime, topImg, name, namePinyin (plain), telphone, address,
 * zipcode, province, city, county, industry, website, foxphone, remark, trackMode, level, lng, lat,
 * cuservo: [{id, userId, userName}] (the colleagues it is shared with),
 * linkmans: [{id, customId, userId, userName (plain), createDate, name, namePinyin, officeTelphone,
 * mobile, position, dept, email, remark, birthday}],
 * vcontentvo: [{id, customId, userId, userName, createtime, linkmanId (0 = none), linkmanName,
 * content, type}] (visit notes; "phone" marks a logged call, other visit paths append theirs here)}.
 * Text is Base64 as the app sends it; ids, numbers, dates, the customer's namePinyin and a
 * contact's userName are plain. "isSelf" (of the customer and of each cuservo entry) is put in per
 * caller when answering.
 */
public class CustomerApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/custom/custompage", page(server, false));
		server.on("/custom/customSharePage", page(server, true));
		server.on("/custom/customById", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("customers", "id", call.param.optLong("custom_id"));
				return row == null ? StubServer.fail("客户不存在") : ok(view(row, call.user.getLong("id")));
			}
		});
		server.on("/custom/saveCustom", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, row = server.find("customers", "id", p.getLong("customId"));
				boolean edit = row != null;
				if (!edit && p.getLong("customId") != 0) {
					return StubServer.fail("客户不存在");
				} else if (!edit) {
					row = new JSONObject().put("id", server.newId()).put("userId", call.user.getLong("id"))
							.put("userName", StubServer.b64(call.user.getString("name"))).put("createtime", now()).put("topImg", "")
							.put("cuservo", new JSONArray()).put("linkmans", new JSONArray()).put("vcontentvo", new JSONArray());
					// Not marked at the current position: this stand-in has no geocoder, so the customer stays unplaced.
					row.put("lng", p.getBoolean("is_mark") ? p.getDouble("lng") : 0).put("lat", p.getBoolean("is_mark") ? p.getDouble("lat") : 0);
					server.add("customers", row);
				}
				for (String key : new String[] { "name", "telphone", "address", "zipcode", "province", "city", "county", "industry",
						"website", "foxphone", "remark", "trackMode", "level" }) {
					row.put(key, p.getString(key));
				}
				row.put("namePinyin", pinyin(StubServer.unb64(p.getString("name"))));
				if (edit) {
					others(server, row, call.user, "CUSTOM_EDIT", null);
				}
				return ok(new JSONObject().put("server_id", row.getLong("id")).put("server_time", row.getString("createtime"))
						.put("namePinyin", row.getString("namePinyin")).put("lng", row.getDouble("lng")).put("lat", row.getDouble("lat")))
						.put("msg", "保存成功");
			}
		});
		server.on("/custom/uploadTopimg", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("customers", "id", call.param.getLong("customId"));
				String path = StubServer.b64(server.saveFile(call.fileNames.get("topimgFile"), call.files.get("topimgFile")));
				row.put("topImg", path);
				return ok(new JSONObject().put("top_img", path));
			}
		});
		server.on("/custom/markCustom", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("customers", "id", call.param.getLong("customId"));
				row.put("lat", call.param.getDouble("lat")).put("lng", call.param.getDouble("lng"));
				return ok(null).put("msg", "标注成功");
			}
		});
		server.on("/custom/shareCustom", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("customers", "id", call.param.getLong("customId"));
				JSONObject to = server.find("users", "id", call.param.getLong("userId"));
				if (to == null) {
					return StubServer.fail("同事不存在");
				}
				long id = server.newId();
				if (!sharedWith(row, to.getLong("id"))) {
					row.getJSONArray("cuservo").put(new JSONObject().put("id", id).put("userId", to.getLong("id")).put("userName", StubServer.b64(to.getString("name"))));
				}
				SocketHub.push(server, to.getString("mobile"), "CUSTOM_SHARE", view(row, to.getLong("id")));
				return ok(new JSONObject().put("server_id", id)).put("msg", "分享成功");
			}
		});
		server.on("/custom/saveLinkman", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, row = server.find("customers", "id", p.getLong("customId"));
				JSONObject man = linkman(row, p.getLong("linkmanId"));
				if (man == null) {
					man = new JSONObject().put("id", server.newId()).put("customId", row.getLong("id")).put("userId", call.user.getLong("id"))
							.put("userName", call.user.getString("name")).put("createDate", now());
					row.getJSONArray("linkmans").put(man);
				}
				for (String key : new String[] { "name", "officeTelphone", "position", "dept", "email", "remark", "birthday" }) {
					man.put(key, p.getString(key));
				}
				man.put("mobile", p.getString("linkmobile")).put("namePinyin", StubServer.b64(pinyin(StubServer.unb64(p.getString("name")))));
				others(server, row, call.user, "LINKMAN_SAVE_OR_EDIT", man);
				return ok(new JSONObject().put("server_id", man.getLong("id")).put("server_time", man.getString("createDate")));
			}
		});
		server.on("/custom/delLinkman", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = server.table("customers");
				for (int i = 0; i < rows.length(); i++) {
					JSONArray men = rows.getJSONObject(i).getJSONArray("linkmans");
					for (int j = 0; j < men.length(); j++) {
						if (men.getJSONObject(j).getLong("id") == call.param.getLong("linkmanId")) {
							men.remove(j);
							others(server, rows.getJSONObject(i), call.user, "LINKMAN_DELETE",
									new JSONObject().put("linkman_id", call.param.getLong("linkmanId")).put("user_name", call.user.getString("name")));
							return ok(null);
						}
					}
				}
				return StubServer.fail("联系人不存在");
			}
		});
		server.on("/custom/submitVisitphone", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray rows = server.table("customers");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject man = linkman(rows.getJSONObject(i), call.param.getLong("linkman_id"));
					if (man != null) {
						rows.getJSONObject(i).getJSONArray("vcontentvo").put(new JSONObject().put("id", server.newId()).put("customId", man.getLong("customId"))
								.put("userId", call.user.getLong("id")).put("userName", StubServer.b64(call.user.getString("name")))
								.put("createtime", now()).put("linkmanId", man.getLong("id")).put("linkmanName", man.getString("name")).put("type", "phone")
								.put("content", StubServer.b64("电话拜访：" + StubServer.unb64(call.param.getString("phone_number")))));
						return ok(null);
					}
				}
				return StubServer.fail("联系人不存在");
			}
		});
	}

	/** One page of the caller's own customers, or of those colleagues shared with the caller; key_star matches the name or its pinyin. */
	static StubServer.Api page(final StubServer server, final boolean shared) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				long me = call.user.getLong("id");
				String key = call.param.optString("key_star").toLowerCase();
				int size = call.param.getInt("page_size"), number = call.param.getInt("page_number");
				JSONArray rows = server.table("customers"), found = new JSONArray(), page = new JSONArray();
				for (int i = rows.length() - 1; i >= 0; i--) {
					JSONObject row = rows.getJSONObject(i);
					if ((shared ? sharedWith(row, me) && row.getLong("userId") != me : row.getLong("userId") == me)
							&& (StubServer.unb64(row.getString("name")).contains(key) || row.getString("namePinyin").contains(key))) {
						found.put(row);
					}
				}
				for (int i = (number - 1) * size; i < found.length() && i < number * size; i++) {
					page.put(view(found.getJSONObject(i), me));
				}
				return ok(new JSONObject().put("dataCount", found.length()).put("pageCount", (found.length() + size - 1) / size)
						.put("pageNumber", number).put("data", page));
			}
		};
	}

	/** A copy of a customer as the user sees it: isSelf on the customer and on each share. */
	static JSONObject view(JSONObject row, long user) throws Exception {
		JSONObject copy = new JSONObject(row.toString()).put("isSelf", row.getLong("userId") == user);
		JSONArray shares = copy.getJSONArray("cuservo");
		for (int i = 0; i < shares.length(); i++) {
			shares.getJSONObject(i).put("isSelf", shares.getJSONObject(i).getLong("userId") == user);
		}
		return copy;
	}

	static boolean sharedWith(JSONObject row, long user) throws Exception {
		JSONArray shares = row.getJSONArray("cuservo");
		for (int i = 0; i < shares.length(); i++) {
			if (shares.getJSONObject(i).getLong("userId") == user) {
				return true;
			}
		}
		return false;
	}

	static JSONObject linkman(JSONObject row, long id) throws Exception {
		JSONArray men = row.getJSONArray("linkmans");
		for (int i = 0; i < men.length(); i++) {
			if (men.getJSONObject(i).getLong("id") == id) {
				return men.getJSONObject(i);
			}
		}
		return null;
	}

	/** Tells the customer's owner and the colleagues it is shared with, other than the one acting; data null sends the customer itself. */
	static void others(StubServer server, JSONObject row, JSONObject actor, String type, JSONObject data) throws Exception {
		JSONArray users = new JSONArray(row.getJSONArray("cuservo").toString()).put(new JSONObject().put("userId", row.getLong("userId")));
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = server.find("users", "id", users.getJSONObject(i).getLong("userId"));
			if (user != null && user.getLong("id") != actor.getLong("id")) {
				SocketHub.push(server, user.getString("mobile"), type, data != null ? data : view(row, user.getLong("id")));
			}
		}
	}

	static JSONObject ok(Object data) throws Exception {
		return StubServer.ok(data).put("isBacklogin", false);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Lower-case toneless pinyin of the Chinese characters, other characters as they are (lower-cased). */
	static String pinyin(String text) throws Exception {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			sb.append(py == null || py.length == 0 ? String.valueOf(c).toLowerCase() : py[0]);
		}
		return sb.toString();
	}
}
