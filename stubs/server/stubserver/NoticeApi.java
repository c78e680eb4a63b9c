package stubserver;

/** Notices, chat, address book and contacts. */
public class NoticeApi {

	public static void register(final StubServer server) throws Exception {
	}
}
