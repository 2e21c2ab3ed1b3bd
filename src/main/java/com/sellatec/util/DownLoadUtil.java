/*
 * Streams a URL into dir/fileName on the calling thread, which must not be the main thread.
 * Another thread may poll getTotalSize and getRealSize, which are volatile so the polling thread
 * sees fresh values. Any failure sends DOWNLOAD_ERROR to the handler and is then rethrown.
 */
package com.sellatec.util;

import android.os.Handler;

import com.sellatec.network.MineSSLFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 下载文件到指定目录，进度由getTotalSize()/getRealSize()读取
 */
public class DownLoadUtil {

	private static final int DOWNLOAD_ERROR = 3;

	private volatile int realSize;// 文件实际大小
	private volatile int totalSize;// 已下载大小

	/**
	 * @return 已下载的字节数
	 */
	public int downloadUpdateFile(String downloadUrl, File dir, String fileName,
			Handler handler) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// For HTTPS, MineSSLFactory's socket factory is used when it returns one. Otherwise
			// the connection keeps its default.
			if (conn instanceof HttpsURLConnection) {
				SSLSocketFactory factory = MineSSLFactory.getSocketFactory();
				if (factory != null)
					((HttpsURLConnection) conn).setSSLSocketFactory(factory);
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, including redirects not followed, counts as a failure and
			// goes through the catch below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("download fail: " + conn.getResponseCode());
			// getContentLength is -1 when the server sends no length.
			realSize = conn.getContentLength();
			totalSize = 0;
			if (!dir.exists())
				dir.mkdirs();
			is = conn.getInputStream();
			os = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				// Counts bytes as they are written, so totalSize * 100 / realSize gives the
				// percentage while realSize is known.
				totalSize += len;
			}
			// With no length header, realSize becomes the byte count once the download ends, e.g.
			// 52 431 after reading 52 431 bytes.
			if (realSize < 0)
				realSize = totalSize;
			return totalSize;
		} catch (Exception e) {
			// The handler receives a message whose what is 3. The exception still reaches the
			// caller.
			if (handler != null)
				handler.sendEmptyMessage(DOWNLOAD_ERROR);
			throw e;
		} finally {
			// The streams and connection are released on success and on failure alike.
			if (os != null)
				os.close();
			if (is != null)
				is.close();
			if (conn != null)
				conn.disconnect();
		}
	}

	public int getRealSize() {
		return realSize;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
