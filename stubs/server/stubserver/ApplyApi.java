package stubserver;

/** Approvals and applies. Tables: apt_types ({id, name as Base64}). */
public class ApplyApi {

	public static void register(final StubServer server) throws Exception {
		server.on("/apt/loadAptype", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.ok(server.table("apt_types"));
			}
		});
	}
}
