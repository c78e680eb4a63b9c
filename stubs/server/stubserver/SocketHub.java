package stubserver;

import org.json.JSONObject;

/** The socket side: MINA frames ending in eof, AUTH, pushes, and the sendmsg path. */
public class SocketHub {

	public static void register(final StubServer server) throws Exception {
	}

	/**
	 * Pushes a frame {type, data} to the user with this mobile when connected; frames for a user
	 * who is not connected are dropped.
	 */
	public static void push(StubServer server, String mobile, String type, JSONObject data) throws Exception {
	}
}
