/*
 * Base for the app's screens. onCreate hides the title bar and logs the concrete class name.
 * Subclasses implement initView, processBiz and setListener and call them in that order after
 * setContentView. A shared progress dialog is shown and dismissed through the dialog field.
 */
package com.sellatec.train;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.sellatec.util.Logger;

/**
 * @category activity基类
 */
public abstract class BaseAty extends FragmentActivity implements View.OnClickListener {

	public static final int STATE_NORMAL = 1001;
	public static final int STATE_REFRESH = 1002;
	public static final int STATE_MORE = 1003;

	public ProgressDialog dialog;

	protected int state = STATE_NORMAL;

	public static final int SUCCESS = 1;
	public static final int ERROE = 2;
	public static final int OTHER = 3;

	public static final int count = 10;

	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature must run before content is set. This holds because subclasses call
		// setContentView only after super.onCreate returns.
		super.onCreate(arg0);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.i("BaseAty", "qiang.hou on activity = " + this.getClass().getSimpleName());
	}

	/**
	 * 初始化view
	 */
	protected abstract void initView();

	/**
	 * 处理业务
	 */
	protected abstract void processBiz();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	public void showDialog(Context context) {
		// Each call builds a new spinner dialog and keeps it in dialog so dismissDialog can close
		// it.
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
	}

	public void dismissDialog() {
		// Only a dialog that is showing is dismissed and cleared; a hidden one stays referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
