// Backend replacement: groups and their members.
package com.sellatec.stubserver;

import java.util.Map;

class Groups {

	static void register(Map<String, StubServer.Route> r) {
	}
}
