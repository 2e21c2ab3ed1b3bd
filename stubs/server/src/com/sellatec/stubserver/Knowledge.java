// Backend replacement: knowledge base (retrofit layer).
package com.sellatec.stubserver;

import java.util.Map;

class Knowledge {

	static void register(Map<String, StubServer.Route> r) {
	}
}
