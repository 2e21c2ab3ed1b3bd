// Stand-in for Umeng push's UmengMessageHandler (the SDK is not served here): handleMessage posts the notification that getNotification builds (the default one uses the app's icon).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	private static int nextId = 1;

	/** A pushed message: its notification is posted. */
	public void handleMessage(Context context, UMessage msg) {
		Notification n = getNotification(context, msg);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nextId++, n);
	}

	public Notification getNotification(Context context, UMessage msg) {
		return new NotificationCompat.Builder(context, "umeng_push")
				.setSmallIcon(getSmallIconId(context, msg))
				.setLargeIcon(getLargeIcon(context, msg))
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.ticker)
				.setAutoCancel(true)
				.build();
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
