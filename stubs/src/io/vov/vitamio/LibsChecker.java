// Stand-in for Vitamio's LibsChecker (the library is not served here): there are no native libraries to unpack, so the check always answers ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/**
	 * This stub always returns true; Vitamio returns false when its native libraries are not yet
	 * set up, and starts their setup.
	 */
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
