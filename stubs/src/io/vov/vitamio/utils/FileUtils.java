// Stand-in for the openOfficeFile helper the app expects in Vitamio's FileUtils (the library is not served here): opens a local document with an ACTION_VIEW intent typed from its extension.
package io.vov.vitamio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class FileUtils {
	private static final String[][] TYPES = {
			{"doc", "application/msword"},
			{"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{"xls", "application/vnd.ms-excel"},
			{"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{"ppt", "application/vnd.ms-powerpoint"},
			{"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{"pdf", "application/pdf"}, {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"},
			{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
			{"mp3", "audio/mpeg"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"zip", "application/zip"}};

	public static void openOfficeFile(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = null;
		for (String[] t : TYPES) {
			if (t[0].equals(ext)) type = t[1];
		}
		if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Uri uri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
			} catch (IllegalArgumentException e) {
				// no FileProvider covers this path: keep the file:// uri
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type != null ? type : "*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
