/*
 * Resolves and creates named subfolders under the app's storage, and deletes trees.
 */
package com.sellatec.util;

import android.content.Context;

import java.io.File;

/**
 * 文件目录：优先应用外部私有目录(getExternalFilesDir)，不可用时用内部files目录
 */
public class StorageUtils {

	/** 下载文件（附件、安装包）目录 */
	public static String getFileDir(Context ctx) {
		return getDir(ctx, "download");
	}

	/** 临时文件目录 */
	public static String getTmpFilesDir(Context ctx) {
		return getDir(ctx, "tmp");
	}

	private static String getDir(Context ctx, String name) {
		// getExternalFilesDir returns null when shared storage is not mounted; the internal files
		// dir is used then.
		File root = ctx.getExternalFilesDir(null);
		if (root == null)
			root = ctx.getFilesDir();
		File dir = new File(root, name);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 删除文件或目录（递归） */
	public static void delete(File file) {
		if (file == null || !file.exists())
			return;
		// listFiles returns null for plain files, so only directories recurse. Children go first
		// because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
