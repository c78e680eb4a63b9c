package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: a small working server on 127.0.0.1 answering the HTTP form
 * posts (and multipart uploads) the app sends. It keeps what the app submits in {@link #db},
 * which starts from the seed*.json files beside this file (seed.json, then each area's), and
 * answers each load from what it holds.
 * Each area of the app registers its paths from its own class (see {@link #start()}).
 */
public class StubServer {

	/** One request: the form fields, the parsed param, the uploaded files and the calling user. */
	public static class Call {
		public String path;
		public Map<String, String> form = new HashMap<String, String>();
		public Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, String> fileNames = new HashMap<String, String>();
		public JSONObject param;
		public JSONObject user;
	}

	public interface Api {
		/** Returns the reply: a JSONObject, or a String sent as it is. */
		Object answer(Call call) throws Exception;
	}

	public final JSONObject db;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer http;
	private int nextId = 1000;

	public StubServer(JSONObject seed) {
		db = seed;
	}

	/** Starts a server on a free port of 127.0.0.1, loaded with seed.json and every area's paths. */
	public static StubServer start() throws Exception {
		JSONObject db = new JSONObject();
		java.io.File[] seeds = new java.io.File("stubs/server").listFiles();
		java.util.Arrays.sort(seeds);
		for (java.io.File file : seeds) {
			if (file.getName().startsWith("seed") && file.getName().endsWith(".json")) {
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext();) {
					String key = keys.next();
					db.put(key, seed.get(key));
				}
			}
		}
		StubServer server = new StubServer(db);
		AuthApi.register(server);
		SyncApi.register(server);
		RegisterApi.register(server);
		AttendanceApi.register(server);
		CustomerApi.register(server);
		VisitApi.register(server);
		DailylogApi.register(server);
		ReportApi.register(server);
		ApplyApi.register(server);
		NoticeApi.register(server);
		InfoApi.register(server);
		PoiApi.register(server);
		OrderApi.register(server);
		SettingApi.register(server);
		SocketHub.register(server);
		server.listen();
		return server;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start();
		System.out.println("stand-in server at " + server.url());
	}

	public void listen() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				reply(ex);
			}
		});
		http.start();
	}

	public void stop() {
		SocketHub.stop(this);
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Registers a path that needs a logged-in user (secretkey and mobile must match). */
	public void on(String path, Api api) {
		apis.put(path, api);
	}

	/** Registers a path that needs no user (login, registration). */
	public void onOpen(String path, Api api) {
		apis.put(path, api);
		open.put(path, true);
	}

	private void reply(HttpExchange ex) {
		String answer;
		int status = 200;
		try {
			Call call = read(ex);
			Api api = apis.get(call.path);
			if (call.path.startsWith("/files/") && files.containsKey(call.path.substring(7))) {
				byte[] file = files.get(call.path.substring(7));
				ex.sendResponseHeaders(200, file.length);
				ex.getResponseBody().write(file);
				ex.getResponseBody().close();
				return;
			} else if (api == null) {
				status = 404;
				answer = "";
			} else if (call.user == null && !open.containsKey(call.path)) {
				answer = new JSONObject().put("result", "fail").put("isBacklogin", "true").put("msg", "登录已失效,请重新登录").toString();
			} else {
				Object out;
				synchronized (this) {
					out = api.answer(call);
				}
				answer = String.valueOf(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = "";
		}
		try {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Call read(HttpExchange ex) throws Exception {
		Call call = new Call();
		String path = ex.getRequestURI().getPath();
		String prefix = "/mjs";
		call.path = path.startsWith(prefix + "/") ? path.substring(prefix.length()) : path;
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(call, body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					call.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String param = call.form.get("param");
		call.param = param == null || !param.startsWith("{") ? new JSONObject() : new JSONObject(param);
		call.user = userByKey(call.form.get("mobile"), call.form.get("secretkey"));
		return call;
	}

	private static void readMultipart(Call call, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file != null) {
				String key = name; // several files under one name: name, name#2, name#3...
				for (int n = 2; call.files.containsKey(key); n++) {
					key = name + "#" + n;
				}
				call.files.put(key, bytes);
				call.fileNames.put(key, file);
			} else if (name != null) {
				call.form.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---- the store ----

	public synchronized JSONArray table(String name) throws Exception {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** Adds a row to a table, giving it a new id when it has none. */
	public synchronized JSONObject add(String table, JSONObject row) throws Exception {
		if (!row.has("id")) {
			row.put("id", newId());
		}
		table(table).put(row);
		return row;
	}

	/** Keeps an uploaded file; returns its path below file_server_url. */
	public synchronized String saveFile(String name, byte[] data) {
		String path = newId() + "_" + name;
		files.put(path, data);
		return path;
	}

	/** Keeps every file sent under one form name (name, name#2, ...); returns their paths in order. */
	public synchronized java.util.List<String> saveFiles(Call call, String name) {
		java.util.List<String> paths = new java.util.ArrayList<String>();
		for (String key = name; call.files.containsKey(key); key = name + "#" + (paths.size() + 1)) {
			paths.add(saveFile(call.fileNames.get(key), call.files.get(key)));
		}
		return paths;
	}

	public synchronized long newId() {
		return nextId++;
	}

	public synchronized JSONObject find(String table, String key, Object value) throws Exception {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (String.valueOf(value).equals(String.valueOf(row.opt(key)))) {
				return row;
			}
		}
		return null;
	}

	public JSONObject userByKey(String mobile, String secretkey) throws Exception {
		JSONObject user = find("users", "mobile", mobile);
		return user != null && secretkey != null && secretkey.equals(user.optString("secretkey", null)) ? user : null;
	}

	// ---- replies ----

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("result", "success").put("msg", "").put("data", data == null ? new JSONObject() : data);
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("result", "fail").put("msg", msg);
	}

	public static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String unb64(String text) {
		return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
