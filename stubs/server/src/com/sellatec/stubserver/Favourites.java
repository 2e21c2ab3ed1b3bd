// Backend replacement: favourite folders, personal centre, points.
package com.sellatec.stubserver;

import java.util.Map;

class Favourites {

	static void register(Map<String, StubServer.Route> r) {
	}
}
