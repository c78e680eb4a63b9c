package stubserver;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders, sales reports, promotions and stores. Tables:
 * orders, one order each in the shape /order/loadOrder answers ({id, isDispose, remark, customName,
 * orderDate, disposeDate, disposeContent, list:[{amount, productName, productModel}]}) plus userId,
 * customId and each line's productId;
 * sells, one sales report each in the shape /sell/loadSell answers ({id, passStatus ("D" pending),
 * remark, customName, sellDate, products:[{amount, productName, productModel}]}) plus the same ids;
 * shops, one store each as /shops/loadshops answers ({id, name, address, telphone, type, linkman,
 * linkphone, viewImages (the paths below file_server_url, comma-separated), userName, lng, lat,
 * userId}); the routes' shops (table lines, datas[].shopsId) are these.
 * Texts are Base64; names and models of ordered or sold products come from the catalogue (products).
 * The promotion loads answer from table promotions, which /activityupload/submitactivityupload fills.
 */
public class OrderApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/order/orderInfo", counts(server, "orders"));
		server.on("/sell/sellInfo", counts(server, "sells"));
		server.on("/order/loadOrder", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return page(server, "orders", call, !call.param.getBoolean("is_all"));
			}
		});
		server.on("/sell/loadSell", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return page(server, "sells", call, "D".equals(call.param.optString("pass_status")));
			}
		});
		server.on("/order/submitOrder", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, row = report(server, call, p.getJSONArray("orders"), "list");
				if (row.has("result")) {
					return row;
				}
				JSONArray lines = p.getJSONArray("orders");
				row.put("orderDate", day(p.getString("ordertime"))).put("remark", lines.getJSONObject(0).optString("remark"))
						.put("isDispose", false).put("disposeDate", "").put("disposeContent", "");
				server.add("orders", row);
				return StubServer.ok(null).put("msg", "订单上报成功");
			}
		});
		server.on("/sell/submitsell", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, row = report(server, call, p.getJSONArray("sells"), "products");
				if (row.has("result")) {
					return row;
				}
				row.put("sellDate", day(p.getString("sell_date"))).put("remark", p.optString("remark")).put("passStatus", "D");
				server.add("sells", row);
				return StubServer.ok(null).put("msg", "销量上报成功");
			}
		});
		server.on("/activityupload/loadActivityupload", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param;
				String from = p.optString("start_time"), to = p.optString("end_time"), key = StubServer.unb64(p.optString("search_key"));
				JSONArray all = server.table("promotions"), found = new JSONArray();
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject row = all.getJSONObject(i);
					String date = row.getString("createDate");
					if (row.getLong("userId") == p.getLong("user_id") && (from.isEmpty() || date.compareTo(from) >= 0)
							&& (to.isEmpty() || date.compareTo(to) <= 0) && (StubServer.unb64(row.getString("activityAddress")).contains(key)
									|| StubServer.unb64(row.getString("address")).contains(key) || StubServer.unb64(row.getString("partakeUsers")).contains(key))) {
						found.put(row);
					}
				}
				return StubServer.ok(slice(found, p.getInt("page_number"), p.getInt("page_size")));
			}
		});
		server.on("/activityupload/loadActivityuploadDetail", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("promotions", "id", call.param.optLong("id"));
				return row == null ? StubServer.fail("该活动不存在") : StubServer.ok(row);
			}
		});
		server.on("/shops/loadmyshops", shops(server, true));
		server.on("/shops/loadbranch", shops(server, false));
		server.on("/shops/loadshops", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject row = server.find("shops", "id", call.param.optLong("shops_id"));
				return row == null ? StubServer.fail("门店不存在") : StubServer.ok(row);
			}
		});
		server.on("/shops/submitshops", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject p = call.param, me = call.user;
				StringBuilder images = new StringBuilder();
				String part = "shopsFile";
				for (int n = 2; call.files.containsKey(part); part = "shopsFile#" + n++) {
					images.append(images.length() > 0 ? "," : "").append(server.saveFile(call.fileNames.get(part), call.files.get(part)));
				}
				JSONObject row = new JSONObject().put("userId", me.getLong("id")).put("userName", StubServer.b64(me.getString("name")))
						.put("viewImages", StubServer.b64(images.toString())).put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"));
				for (String key : new String[] { "name", "telphone", "type", "address", "linkman", "linkphone" }) {
					row.put(key, p.getString(key));
				}
				server.add("shops", row);
				return StubServer.ok(new JSONObject().put("id", row.getLong("id")));
			}
		});
	}

	/** The caller's counts of a table: all its rows, and those still pending. */
	static StubServer.Api counts(final StubServer server, final String table) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray mine = mine(server, table, call.user.getLong("id"), false);
				return StubServer.ok(new JSONObject().put("all_count", mine.length())
						.put("wait_dispose_count", mine(server, table, call.user.getLong("id"), true).length()));
			}
		};
	}

	/** The caller's rows of a table, newest first; only the pending ones if asked. */
	static JSONArray mine(StubServer server, String table, long user, boolean pending) throws Exception {
		JSONArray all = server.table(table), rows = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = all.getJSONObject(i);
			boolean open = row.has("isDispose") ? !row.getBoolean("isDispose") : "D".equals(row.getString("passStatus"));
			if (row.getLong("userId") == user && (open || !pending)) {
				rows.put(row);
			}
		}
		return rows;
	}

	static JSONObject page(StubServer server, String table, StubServer.Call call, boolean pending) throws Exception {
		JSONArray rows = mine(server, table, call.user.getLong("id"), pending);
		int size = call.param.getInt("page_size"), number = call.param.getInt("page_number");
		return StubServer.ok(new JSONObject().put("data", slice(rows, number, size)).put("dataCount", rows.length())
				.put("pageCount", (rows.length() + size - 1) / size).put("pageNumber", number));
	}

	static JSONArray slice(JSONArray rows, int number, int size) throws Exception {
		JSONArray page = new JSONArray();
		for (int i = (number - 1) * size; i < rows.length() && i < number * size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	/**
	 * A new order or sales report of the caller for the customer custom_id, its products (product_id,
	 * amount) joined with the catalogue under key; a fail reply for an unknown customer or product or
	 * when no product is given.
	 */
	static JSONObject report(StubServer server, StubServer.Call call, JSONArray items, String key) throws Exception {
		JSONObject custom = server.find("customers", "id", call.param.optLong("custom_id"));
		if (custom == null) {
			return StubServer.fail("客户不存在");
		} else if (items.length() == 0) {
			return StubServer.fail("请选择产品");
		}
		JSONArray lines = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i), product = server.find("products", "id", item.getLong("product_id"));
			if (product == null) {
				return StubServer.fail("产品不存在");
			}
			lines.put(new JSONObject().put("productId", product.getLong("id")).put("amount", item.getInt("amount"))
					.put("productName", product.getString("name")).put("productModel", product.getString("model")));
		}
		return new JSONObject().put("userId", call.user.getLong("id")).put("customId", custom.getLong("id"))
				.put("customName", custom.getString("name")).put(key, lines);
	}

	/** The sent date ("yyyy-M-d 00:00:00") as the server keeps dates. */
	static String day(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(time));
	}

	/** Stores of the caller (mine) or of the others in the caller's department, whose name holds search_key; paged. */
	static StubServer.Api shops(final StubServer server, final boolean mine) {
		return new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				String key = StubServer.unb64(call.param.optString("search_key"));
				JSONArray all = server.table("shops"), found = new JSONArray();
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject row = all.getJSONObject(i), owner = server.find("users", "id", row.getLong("userId"));
					boolean own = row.getLong("userId") == call.user.getLong("id");
					if ((mine ? own : !own && owner != null && owner.getLong("dept_id") == call.user.getLong("dept_id"))
							&& StubServer.unb64(row.getString("name")).contains(key)) {
						found.put(row);
					}
				}
				return StubServer.ok(slice(found, call.param.getInt("page_number"), call.param.getInt("page_size")));
			}
		};
	}
}
