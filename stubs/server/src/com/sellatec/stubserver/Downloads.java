// Backend replacement: attachment files, update packages and knowledge icons, as bytes.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Downloads {

	/** An attachment (/4g/files/name), an update package (/4g/download/name) or a knowledge icon (/4g/klb/icon/name). */
	private static final Pattern FILE = Pattern.compile("^/4g(?:test)?/(files|download|klb/icon)/([^/]+)$");

	/**
	 * Answers a file path with the file's bytes when some URL in the state names it (a course's docList
	 * url, a version's appUrl, a knowledge iconUrl ...), else with 404. The bytes are made from the name: for
	 * a picture type (state "downloadFileTypes", from data/downloads.json, with "image" naming the format)
	 * a small image of one colour, else the leading bytes of its type and the name as a line of text.
	 *
	 * @return false for any other path, which the caller routes
	 */
	static boolean serve(HttpExchange ex, JSONObject state) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher m = FILE.matcher(path);
		if (!m.matches())
			return false;
		JSONObject type = type(state, m.group(2));
		boolean found = named(state, path), head = "HEAD".equals(ex.getRequestMethod());
		byte[] body = found ? bytes(type, m.group(2)) : ("文件不存在：" + m.group(2)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", !found ? "text/plain;charset=UTF-8"
				: type == null ? "application/octet-stream" : type.getString("type"));
		ex.sendResponseHeaders(found ? 200 : 404, head ? -1 : body.length);
		if (!head)
			ex.getResponseBody().write(body);
		if (StubServer.verbose)
			System.out.println("stub server: " + ex.getRequestMethod() + " " + path + " -> " + body.length + " bytes");
		return true;
	}

	/** True when a string anywhere in the state is a URL whose path (query cut off) ends with this path. */
	private static boolean named(Object node, String path) {
		if (node instanceof String) {
			String s = ((String) node).split("[?#]")[0];
			return s.startsWith("http") && s.endsWith(path);
		}
		if (node instanceof JSONObject) {
			for (Object v : ((JSONObject) node).values())
				if (named(v, path))
					return true;
		}
		if (node instanceof JSONArray) {
			for (Object v : (JSONArray) node)
				if (named(v, path))
					return true;
		}
		return false;
	}

	/** The type entry for the name's extension, or null. */
	private static JSONObject type(JSONObject state, String name) {
		JSONObject types = state.getJSONObject("downloadFileTypes");
		return types == null ? null : types.getJSONObject(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}

	private static byte[] bytes(JSONObject type, String name) throws IOException {
		if (type != null && type.containsKey("image")) {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[16 * 16];
			Arrays.fill(pixels, name.hashCode() & 0xffffff); // one colour per name
			image.setRGB(0, 0, 16, 16, pixels, 0, 16);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, type.getString("image"), out);
			return out.toByteArray();
		}
		byte[] head = type == null ? new byte[0] : type.getString("head").getBytes(StandardCharsets.ISO_8859_1);
		byte[] text = (name + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] all = new byte[head.length + text.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(text, 0, all, head.length, text.length);
		return all;
	}
}
