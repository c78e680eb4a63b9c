package stubserver;

/** The socket side: MINA frames ending in eof, AUTH, pushes, and the sendmsg path. */
public class SocketHub {

	public static void register(final StubServer server) throws Exception {
	}
}
