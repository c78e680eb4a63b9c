package stubserver;

/** Work reports, promotion reports and work tasks. */
public class ReportApi {

	public static void register(final StubServer server) throws Exception {
	}
}
