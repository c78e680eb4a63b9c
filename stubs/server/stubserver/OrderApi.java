package stubserver;

/** Orders, products, sales reports, promotions and stores. */
public class OrderApi {

	public static void register(final StubServer server) throws Exception {
	}
}
