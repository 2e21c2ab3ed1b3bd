// Backend replacement: trains tab, channels, course lists, search, course detail, comments, notices.
package com.sellatec.stubserver;

import java.util.Map;

class Trains {

	static void register(Map<String, StubServer.Route> r) {
	}
}
