/*
 * Lets tests act as another user against the test server: as() posts a form to an endpoint and
 * parses the JSON answer, connect() opens an authenticated socket, and received() reads that
 * socket until a frame of a given type arrives. as() and connect() both give the user a secretkey
 * of k plus the mobile when the server row has none, so they can be called in either order and
 * agree.
 */
package com.velvotia.wqgj.activity;

import com.velvotia.wqgj.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Notices, chat and contacts: other users acting on the stand-in, by their requests and sockets. */
public abstract class OfficeTestCase extends AppTestCase {

	/** Another user's phone posts to the stand-in (its form fields); returns the answer. */
	protected JSONObject as(String mobile, String path, JSONObject param) throws Exception {
		JSONObject user = server.find("users", "mobile", mobile);
		// An existing key is kept, so a user already signed in keeps its own key.
		user.put("secretkey", user.optString("secretkey", "k" + mobile));
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/mjs" + path).openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		// Only the JSON param is URL-encoded; mobile, key and code=1 go as they are.
		out.write(("mobile=" + mobile + "&secretkey=" + user.getString("secretkey") + "&code=1&param="
				+ URLEncoder.encode(param.toString(), "UTF-8")).getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Another user's phone connects its socket to the stand-in. */
	protected Socket connect(String mobile) throws Exception {
		JSONObject user = server.find("users", "mobile", mobile);
		user.put("secretkey", user.optString("secretkey", "k" + mobile));
		Socket socket = new Socket("127.0.0.1", server.db.getInt("socket_port"));
		// A frame is JSON followed by the literal eof; this AUTH frame carries the mobile and key.
		socket.getOutputStream().write(("{type:'AUTH',mobile:'" + mobile + "',secretkey:'" + user.getString("secretkey") + "'}eof").getBytes("UTF-8"));
		// Returns only once the server lists this user online.
		waitOnline(mobile);
		return socket;
	}

	/** Waits till the socket has received a frame of this type; returns that frame's data. */
	protected static JSONObject received(Socket socket, final String type) throws Exception {
		final InputStream in = socket.getInputStream();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		final String head = "{\"type\":\"" + type + "\"";
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads only the bytes already available, so a poll never blocks, and keeps them
				// across polls.
				while (in.available() > 0) {
					got.write(in.read());
				}
				String frames = got.toString("UTF-8");
				// Done once the wanted type has appeared and the buffer ends on a frame end.
				return frames.contains(head) && frames.endsWith("eof");
			}
		});
		String frames = got.toString("UTF-8");
		// Drops earlier frames, then cuts at the first }eof after the match, keeping that brace:
		// {"type":"MSG","data":{"a":1}}eof yields the whole object, whose data {"a":1} is
		// returned.
		frames = frames.substring(frames.indexOf(head));
		return new JSONObject(frames.substring(0, frames.indexOf("}eof") + 1)).getJSONObject("data");
	}
}
