/*
 * Holds, as a constant, the custom permission name string used with the push service.
 */
package com.sellatec.train;

public final class Manifest {
	public static final class permission {
		public static final String train = "getui.permission.GetuiService.com.sellatec.train";

	}
}
