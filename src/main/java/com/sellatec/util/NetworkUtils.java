/*
 * Static helpers for connection state and addresses. checkNetwork and isWifi read
 * ConnectivityManager's active network. getClientIpAddress walks the local interfaces, and
 * getServerIpAddress resolves the service host by DNS.
 */
package com.sellatec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

	/** 业务服务器域名 */
	private static final String SERVER_HOST = "api.training.example";

	private static NetworkInfo activeInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager reads as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isWifi(Context ctx) {
		NetworkInfo info = activeInfo(ctx);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 有网络返回true，否则提示并返回false */
	public static boolean checkNetwork(Context ctx) {
		NetworkInfo info = activeInfo(ctx);
		if (info != null && info.isConnected())
			return true;
		// A Toast needs a Looper, so the warning is shown only on the main thread. Background
		// callers just get false.
		if (Looper.myLooper() == Looper.getMainLooper())
			Toast.makeText(ctx, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** IPv6地址返回"6"，其它返回"4" */
	public static String ipv4Or6Flag(String ip) {
		// Any colon marks an IPv6 text address. A dotted IPv4 string or null gives "4".
		return ip != null && ip.contains(":") ? "6" : "4";
	}

	/** 本机第一个非回环地址，取不到时返回"" */
	public static String getClientIpAddress() {
		try {
			// getNetworkInterfaces may return null; Collections.list then throws, which the catch
			// turns into "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// The first address passing the filter wins, IPv4 or IPv6, in the order the
					// system lists interfaces.
					if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
						String ip = addr.getHostAddress();
						int i = ip.indexOf('%');
						// Strips a "%scope" suffix that IPv6 addresses can carry.
						return i < 0 ? ip : ip.substring(0, i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 解析服务器地址（含DNS查询，需在后台线程调用），失败返回"" */
	public static String getServerIpAddress() {
		try {
			// DNS lookup blocks, and failure or an unknown host returns "".
			return InetAddress.getByName(SERVER_HOST).getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}
}
