// Stand-in for Umeng push's UmengRegistrar (the SDK is not served here): reads the local device token that PushAgent.enable creates ("" before that).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	static final String PREFS = "umeng_push";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_token", "");
	}
}
