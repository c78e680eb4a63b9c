package stubserver;

/** Approvals and applies. */
public class ApplyApi {

	public static void register(final StubServer server) throws Exception {
	}
}
