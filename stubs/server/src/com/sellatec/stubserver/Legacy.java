// Backend replacement: older UI: learning, notices, share community, upload, hot Q&A, service chat.
package com.sellatec.stubserver;

import java.util.Map;

class Legacy {

	static void register(Map<String, StubServer.Route> r) {
	}
}
