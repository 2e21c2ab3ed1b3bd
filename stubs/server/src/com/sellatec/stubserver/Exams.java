// Backend replacement: assessment lists, exams, practice.
package com.sellatec.stubserver;

import java.util.Map;

class Exams {

	static void register(Map<String, StubServer.Route> r) {
	}
}
