/*
 * Static helpers that show a single shared progress dialog, a server error alert and a retry
 * prompt. Each skips showing when the context is an Activity that is finishing, since a window
 * cannot be added then. A context that is not an Activity passes that check.
 */
package com.sellatec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;

public class DialogUtil {

	/**
	 * Only one progress dialog exists at a time; showing a new one dismisses the old.
	 */
	private static ProgressDialog progressDialog;

	/** 请求失败时重试对话框的回调 */
	public interface requestFailureListener {
		void retry();

		void cancel();
	}

	private static boolean isFinishing(Context ctx) {
		return ctx instanceof Activity && ((Activity) ctx).isFinishing();
	}

	public static void progressDialogShow(Context ctx, String msg) {
		// The earlier dialog is closed even when the new one is skipped, so a finishing screen
		// leaves no spinner behind.
		progressDialogDismiss();
		if (isFinishing(ctx))
			return;
		// Indeterminate and cancelable, so the back key closes it. progressDialog still holds it
		// until the next dismiss or show.
		progressDialog = ProgressDialog.show(ctx, null, msg, true, true);
	}

	public static void progressDialogDismiss() {
		if (progressDialog != null) {
			try {
				// dismiss can throw when the dialog's window is already gone, e.g. after its
				// Activity was destroyed. The reference is cleared either way.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	/** 显示服务端返回的错误描述 */
	public static void errorDialogShow1(RequestBaseBean bean, String msg,
			int responseCode) {
		// The dialog is tied to the context carried in the request bean.
		Context ctx = bean.ctx;
		if (isFinishing(ctx))
			return;
		new AlertDialog.Builder(ctx).setTitle("提示")
				.setMessage(TextUtils.isEmpty(msg) ? ctx.getString(R.string.errorDefaultMes) : msg)
				.setPositiveButton("确定", null).show();
	}

	public static void retryDialogShow(Context ctx, String msg,
			final requestFailureListener listener) {
		if (isFinishing(ctx))
			return;
		// Not cancelable, so the user must choose retry or cancel and the listener always hears
		// one of them.
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.retry();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}
