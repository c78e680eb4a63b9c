package stubserver;

/** Visit plans, routes and weekly plans. */
public class VisitApi {

	public static void register(final StubServer server) throws Exception {
	}
}
