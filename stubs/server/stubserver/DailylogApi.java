package stubserver;

/** Daily patrol logs and weekly plan viewing. */
public class DailylogApi {

	public static void register(final StubServer server) throws Exception {
	}
}
