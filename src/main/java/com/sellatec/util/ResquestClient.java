/*
 * One static AsyncHttpClient shared by every caller. setSSLSocketFactory installs a trust store
 * from a raw resource once, setURL stores the target, and post sends form parameters to it.
 */
package com.sellatec.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sellatec.train.R;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * 表单POST请求客户端：先setURL，再post
 */
public class ResquestClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The URL is shared by the whole process, so a setURL from another thread between one caller's
	 * setURL and post changes where that post goes.
	 */
	private static volatile String url;
	private static boolean sslReady;

	/** 信任raw/ssx_123456中的服务端证书（同MineSSLFactory），只设置一次 */
	public static synchronized void setSSLSocketFactory(Context ctx) {
		// sslReady is set only after success, so a failed load is tried again on the next call.
		if (sslReady)
			return;
		InputStream stream = ctx.getResources().openRawResource(R.raw.ssx_123456);
		try {
			// Loads the PKCS12 trust store from the raw resource; an error leaves the client's
			// previous factory in place.
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			trustStore.load(stream, "<KEYSTORE_PASSWORD>".toCharArray());
			client.setSSLSocketFactory(new SSLSocketFactory(trustStore));
			sslReady = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The resource stream is closed whether or not loading succeeded.
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setURL(String requestUrl) {
		url = requestUrl;
	}

	public static RequestHandle post(RequestParams params,
			ResponseHandlerInterface handler) {
		// Posting before any setURL passes null as the URL.
		return client.post(url, params, handler);
	}
}
