// Backend replacement: reads a multipart/form-data body (the share upload) into the request parameters.
package com.sellatec.stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	/**
	 * A text part becomes a parameter; a file part is written to a temporary file and becomes two:
	 * &lt;name&gt; = the file name and &lt;name&gt;.path = where it is stored.
	 */
	static void parse(String contentType, byte[] body, Map<String, String> into) throws Exception {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find())
			return;
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends the body)
			int next = indexOf(body, delimiter, start);
			if (next < 0 || start > body.length)
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next)
				break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the delimiter
			Matcher name = NAME.matcher(headers), file = FILE.matcher(headers);
			if (name.find()) {
				if (file.find()) {
					File dir = new File(System.getProperty("java.io.tmpdir"), "stubserver-uploads");
					dir.mkdirs();
					File f = File.createTempFile("upload-", "-" + new File(file.group(1)).getName(), dir);
					Files.write(f.toPath(), content);
					into.put(name.group(1), new File(file.group(1)).getName());
					into.put(name.group(1) + ".path", f.getAbsolutePath());
				} else {
					into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (a[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
