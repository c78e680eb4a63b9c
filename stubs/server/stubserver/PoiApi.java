package stubserver;

/** Marked points, nearby sign points, location query and track. */
public class PoiApi {

	public static void register(final StubServer server) throws Exception {
	}
}
