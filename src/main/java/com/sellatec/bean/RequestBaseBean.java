/*
 * Bundles one request: context, handler, parameter map, data type code, and dialog and encryption
 * flags, with slots for the reply string, error text, stream and haveMore.
 */
package com.sellatec.bean;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.util.Map;

public class RequestBaseBean {
	public String haveMore;
	public Context ctx;
	public Handler mHandler;
	public Map<String, String> datas;
	public String dataStr;
	public String errorStr;
	public InputStream dataStream;
	public int dataType;
	public boolean isEncrypt, isShowProgressDialog = true, isAlertProgressDialog = false, isAlertRetryDialog = false;

	public RequestBaseBean(Context ctx, int dataType, Map<String, String> datas, Handler mHandler) {
		this.ctx = ctx;
		this.mHandler = mHandler;
		this.datas = datas;
		this.dataType = dataType;
	}

	/**
	 * Does the same as the four-argument constructor but lets the caller turn the progress dialog
	 * off, which otherwise defaults to true.
	 */
	public RequestBaseBean(Context ctx, int dataType, Map<String, String> datas, Handler mHandler, boolean isShow) {
		this.ctx = ctx;
		this.mHandler = mHandler;
		this.datas = datas;
		this.dataType = dataType;
		this.isShowProgressDialog = isShow;
	}
}
