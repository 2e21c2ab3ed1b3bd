/*
 * Small static helpers for URLs, launching other apps and TextView drawables.
 */
package com.sellatec.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

public class Tools {

	/** 取URL最后一段作为文件名（去掉查询参数） */
	public static String getNameByUrl(String url) {
		// With no '/' the whole string is kept. Example: "a/b/file.apk?v=2" gives "file.apk?v=2",
		// then "file.apk".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int i = name.indexOf('?');
		return i < 0 ? name : name.substring(0, i);
	}

	/** 按包名启动其它应用，未安装时提示 */
	public static void gotoOtherAPPByPackageName(Context ctx, String packageName) {
		// Returns null when the package is not installed or has no launcher activity.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Toast.makeText(ctx, "未安装该应用", Toast.LENGTH_SHORT).show();
			return;
		}
		// Required when ctx is not an Activity, since starting an activity from another context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/** 给TextView右侧设置图片，left/top/right/bottom为图片边界 */
	public static void setTextViewRightDrawable(Context ctx, TextView tv,
			int resId, int left, int top, int right, int bottom) {
		Drawable drawable = ctx.getResources().getDrawable(resId);
		// setCompoundDrawables draws only with bounds set, so the caller's box decides the drawn
		// size.
		drawable.setBounds(left, top, right, bottom);
		tv.setCompoundDrawables(null, null, drawable, null);
	}
}
