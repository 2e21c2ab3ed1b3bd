/*
 * Application subclass that keeps the app context in a static field and sets up the shared
 * ImageLoader once per process start.
 */
package com.sellatec.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	private static Context context;

	/** 图片异步加载的显示选项 */
	public DisplayImageOptions options;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this runs, so SharedTools and other static callers must
		// not run earlier.
		context = getApplicationContext();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 重新创建Application时（如测试）丢弃旧配置
		if (imageLoader.isInited())
			imageLoader.destroy();
		imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheSize(50 * 1024 * 1024).build());
	}
}
