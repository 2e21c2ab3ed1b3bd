/*
 * Static getters and setters over one private SharedPreferences file, which is fetched from the
 * application context on every call. Reads return the given default when a key is absent. Writes
 * use apply, which updates the in-memory values at once and saves to disk in the background. A
 * SHA-256 hex helper produces the stored password digest.
 */
package com.sellatec.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地配置存取，所有数据保存在同一个SharedPreferences文件中
 */
public class SharedTools {

	private static final String FILE_NAME = "sellatec_train";

	/**
	 * Looked up on every call, so MyApplication's context must exist before any method here is
	 * used.
	 */
	private static SharedPreferences sp() {
		return MyApplication.getContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized String getString(String key, String def) {
		return sp().getString(key, def);
	}

	public static synchronized void setString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static synchronized boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static synchronized void setBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static synchronized int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static synchronized void setInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static synchronized long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	public static synchronized void setLong(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}

	/** Passwords are stored only as this SHA-256 digest, in hex, never as typed. */
	public static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x keeps the leading zero, so each byte gives exactly two characters and the
				// result is 64 characters; for example, byte 0x0a gives "0a", not "a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 is a required algorithm on every Java platform; the checked exception is
			// wrapped as unchecked so callers need no try.
			throw new IllegalStateException(e);
		}
	}
}
