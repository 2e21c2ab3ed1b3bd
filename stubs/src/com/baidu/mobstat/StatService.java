// Stand-in for Baidu mobstat's StatService (the SDK is not served here): statistics are ignored, nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void start(Context context) {
	}
}
