package stubserver;

/** Information collection, library and study links. */
public class InfoApi {

	public static void register(final StubServer server) throws Exception {
	}
}
