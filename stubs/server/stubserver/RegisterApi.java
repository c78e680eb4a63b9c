package stubserver;

/** Company self-registration and invitations. */
public class RegisterApi {

	public static void register(final StubServer server) throws Exception {
	}
}
