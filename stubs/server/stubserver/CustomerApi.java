package stubserver;

/** Customers and customer contacts. */
public class CustomerApi {

	public static void register(final StubServer server) throws Exception {
	}
}
