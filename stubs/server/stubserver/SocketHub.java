package stubserver;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The socket side: MINA frames (JSON text ending in "eof"), AUTH by mobile and secretkey, pushes,
 * and the sendmsg path. Also the service's uploads of fixes (table locus: {userId, mobile, lng,
 * lat, address, time, radius, locType}) and of device events (table mobilevents).
 */
public class SocketHub {

	/** The authenticated sessions of each server, by mobile, and each server's acceptor. */
	private static final Map<StubServer, Map<String, IoSession>> online = new HashMap<StubServer, Map<String, IoSession>>();
	private static final Map<StubServer, NioSocketAcceptor> acceptors = new HashMap<StubServer, NioSocketAcceptor>();

	public static void register(final StubServer server) throws Exception {
		final Map<String, IoSession> sessions = new HashMap<String, IoSession>();
		NioSocketAcceptor acceptor = new NioSocketAcceptor(1);
		synchronized (online) {
			online.put(server, sessions);
			acceptors.put(server, acceptor);
		}
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocolEncoderAdapter() {
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				out.write(IoBuffer.wrap((message + "eof").getBytes(StandardCharsets.UTF_8)));
			}
		}, new CumulativeProtocolDecoder() {
			protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
				for (int i = in.position(); i + 3 < in.limit(); i++) {
					if (in.get(i) == '}' && in.get(i + 1) == 'e' && in.get(i + 2) == 'o' && in.get(i + 3) == 'f') {
						byte[] frame = new byte[i + 1 - in.position()];
						in.get(frame);
						in.skip(3);
						out.write(new String(frame, StandardCharsets.UTF_8));
						return true;
					}
				}
				return false;
			}
		}));
		acceptor.setHandler(new IoHandlerAdapter() {
			public void messageReceived(IoSession session, Object message) throws Exception {
				JSONObject packet = new JSONObject(message.toString());
				if (!"AUTH".equals(packet.optString("type"))) {
					return;
				}
				String mobile = packet.optString("mobile");
				if (server.userByKey(mobile, packet.optString("secretkey")) == null) {
					session.closeNow();
					return;
				}
				synchronized (sessions) {
					sessions.put(mobile, session);
				}
				session.setAttribute("mobile", mobile);
				session.write(new JSONObject().put("type", "MSGOK").put("data", new JSONObject()).toString());
			}

			public void sessionClosed(IoSession session) {
				synchronized (sessions) {
					sessions.remove(session.getAttribute("mobile"), session);
				}
			}
		});
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
		server.db.put("socket_port", acceptor.getLocalAddress().getPort());

		// socket_http_url + "sendmsg": form field msg = {mobile, secretkey, type, to, data}; the
		// frame {type, mobile (the sender), data} goes to each mobile in "to".
		server.onOpen("/socket/sendmsg", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONObject msg = new JSONObject(call.form.get("msg"));
				if (server.userByKey(msg.optString("mobile"), msg.optString("secretkey")) == null) {
					return "403";
				}
				JSONObject frame = new JSONObject().put("type", msg.getString("type")).put("mobile", msg.getString("mobile"))
						.put("data", msg.optJSONObject("data") == null ? new JSONObject() : msg.getJSONObject("data"));
				boolean sent = false;
				for (String to : msg.getString("to").split(",")) {
					sent |= send(server, to, frame);
				}
				return sent ? "200" : "403";
			}
		});
		// The service's uploads: param is a JSON array, one item per fix or event.
		server.on("/location/submitlocus", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray fixes = new JSONArray(call.form.get("param"));
				for (int i = 0; i < fixes.length(); i++) {
					JSONObject fix = fixes.getJSONObject(i);
					server.add("locus", new JSONObject().put("userId", call.user.getLong("id")).put("mobile", fix.getString("mobile"))
							.put("lng", fix.getDouble("longitude")).put("lat", fix.getDouble("latitude"))
							.put("address", fix.optString("address")).put("time", fix.getString("createTime"))
							.put("radius", fix.getDouble("radius")).put("locType", fix.optString("locationType")));
				}
				return StubServer.ok(null);
			}
		});
		server.on("/mobilevent/submitevent", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				JSONArray events = new JSONArray(call.form.get("param"));
				for (int i = 0; i < events.length(); i++) {
					server.add("mobilevents", events.getJSONObject(i).put("userId", call.user.getLong("id")));
				}
				return StubServer.ok(null);
			}
		});
	}

	/**
	 * Pushes a frame {type, data} to the user with this mobile when connected; frames for a user
	 * who is not connected are dropped.
	 */
	public static void push(StubServer server, String mobile, String type, JSONObject data) throws Exception {
		send(server, mobile, new JSONObject().put("type", type).put("data", data));
	}

	/** Closes the server's socket side and its sessions (to be called when the server stops). */
	public static void stop(StubServer server) {
		NioSocketAcceptor acceptor;
		synchronized (online) {
			online.remove(server);
			acceptor = acceptors.remove(server);
		}
		if (acceptor != null) {
			acceptor.dispose();
		}
	}

	/** Whether the user with this mobile has an authenticated socket to the server. */
	public static boolean online(StubServer server, String mobile) {
		return session(server, mobile) != null;
	}

	private static boolean send(StubServer server, String mobile, JSONObject frame) {
		IoSession session = session(server, mobile);
		if (session == null) {
			return false;
		}
		session.write(frame.toString());
		return true;
	}

	private static IoSession session(StubServer server, String mobile) {
		synchronized (online) {
			Map<String, IoSession> sessions = online.get(server);
			if (sessions == null) {
				return null;
			}
			synchronized (sessions) {
				IoSession session = sessions.get(mobile);
				return session != null && session.isConnected() ? session : null;
			}
		}
	}
}
