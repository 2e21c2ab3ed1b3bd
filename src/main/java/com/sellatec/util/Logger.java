/*
 * Thin wrapper over android.util.Log that accepts any object as the tag.
 */
package com.sellatec.util;

import android.util.Log;

public class Logger {

	/** tag可以是字符串，也可以是对象（取其类名） */
	public static void i(Object tag, String msg) {
		// String.valueOf turns a null message into "null" instead of handing null to Log.
		Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tagOf(tag), String.valueOf(msg));
	}

	private static String tagOf(Object tag) {
		if (tag instanceof String)
			return (String) tag;
		// A non-String tag gives its class's simple name, and a null tag gives "Logger".
		return tag == null ? "Logger" : tag.getClass().getSimpleName();
	}
}
