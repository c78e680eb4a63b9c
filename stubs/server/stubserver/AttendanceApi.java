package stubserver;

/** Attendance and sign-in/out at points. */
public class AttendanceApi {

	public static void register(final StubServer server) throws Exception {
	}
}
