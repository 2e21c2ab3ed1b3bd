// Backend replacement: attachment files, downloads, offline share detail.
package com.sellatec.stubserver;

import java.util.Map;

class Downloads {

	static void register(Map<String, StubServer.Route> r) {
	}
}
