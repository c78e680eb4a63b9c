package stubserver;

/** Settings, profile, password, feedback and version. */
public class SettingApi {

	public static void register(final StubServer server) throws Exception {
	}
}
