// Stand-in for Umeng push's UmengNotificationClickHandler (the SDK is not served here): handleMessage runs the click action named by the message's after_open.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		if ("go_url".equals(msg.after_open)) openUrl(context, msg);
		else if ("go_activity".equals(msg.after_open)) openActivity(context, msg);
		else if ("go_custom".equals(msg.after_open)) dealWithCustomAction(context, msg);
		else launchApp(context, msg);
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Empty here, like openActivity; Umeng's openUrl opens the message's url, and its openActivity
	 * opens the message's activity.
	 */
	public void openUrl(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
