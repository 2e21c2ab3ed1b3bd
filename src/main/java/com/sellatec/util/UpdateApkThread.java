/*
 * Runs on its own thread to download a file through DownLoadUtil into a directory and then open
 * the package installer on it, showing progress in a status-bar notification. run builds the
 * notification, starts a half-second Timer that posts progress messages to the Handler, then
 * blocks in the download; if the returned size equals getRealSize and is non-zero, it posts the
 * success message. All notification updates, timer teardown and the install run in handleMessage
 * on the thread whose Looper the Handler was bound to when this object was constructed.
 */
package com.sellatec.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sellatec.train.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

// 下载APK文件，安裝
public class UpdateApkThread extends Thread {
	private File saveFile;
	private String downloadUrl;
	private Context context;
	/**
	 * One fixed ID, so each notify replaces the previous progress display rather than adding a new
	 * one.
	 */
	private final int notificationID = 1;
	/**
	 * Message codes the Handler switches on; the three values must stay distinct.
	 */
	private final int updateProgress = 1;// 下载中
	private final int downloadSuccess = 2;// 下载成功
	private final int downloadError = 3;// 下载失败
	private String fileName = null;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews notificationViews;
	private DownLoadUtil downLoadUtil;
	private Timer timer;
	private TimerTask task;

	public UpdateApkThread(String downloadUrl, String path, String fileName,
			Context context) {
		this.downloadUrl = downloadUrl;
		// path is the target directory; on success the file is found again as path + "/" +
		// fileName.
		this.saveFile = new File(path);
		this.context = context;
		this.fileName = fileName;
	}

	public void installAPK(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(intent);
		// The current process is killed straight after the installer activity is started, so
		// nothing after installAPK runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void run() {
		super.run();
		try {
			initNofication();
			handlerTask();
			downLoadUtil = new DownLoadUtil();
			// This call blocks the thread for the whole download; the Handler is handed over as
			// well.
			int realDownloadSize = downLoadUtil.downloadUpdateFile(downloadUrl,
					saveFile, fileName, handler);
			// Without a matching, non-zero size no success message is sent from here, and the
			// timer keeps posting progress.
			if (realDownloadSize == downLoadUtil.getRealSize()
					&& realDownloadSize != 0) {
				handler.sendEmptyMessage(downloadSuccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNofication() {
		//通知栏
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "下载中......";
		notificationViews = new RemoteViews(context.getPackageName(),
				R.layout.down_notification);
		notificationViews.setImageViewResource(R.id.download_icon,
				R.drawable.ic_launcher);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateProgress:
				int realDownloadSize = downLoadUtil.getRealSize();
				int totalDownloadSize = downLoadUtil.getTotalSize();
				if (totalDownloadSize > 0) {
					// Updates only when getTotalSize is positive; the text shows two decimals and
					// the bar gets the value truncated to int.
					float percent = totalDownloadSize * 100.00f
							/ realDownloadSize;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
					String p = decimalFormat.format(percent);// format 返回的是字符串
					notificationViews.setTextViewText(R.id.progressTv, "已下载"
							+ p + "%");
					notificationViews.setProgressBar(R.id.progressBar, 100,
							(int) percent, false);
					notification.contentView = notificationViews;
					notificationManager.notify(notificationID, notification);
				}
				break;
			case downloadSuccess:
				notificationViews.setTextViewText(R.id.progressTv, "下载完成");
				notificationViews.setProgressBar(R.id.progressBar, 100,
						100, false);
				notification.contentView = notificationViews;
				notification.tickerText = "下载完成";
				notificationManager.notify(notificationID, notification);
				// The timer is stopped before installing so no more progress messages arrive; the
				// null checks make a second stop harmless.
				if (null!=timer && null!=task) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				installAPK(new File(saveFile + "/" + fileName));
				
				break;
			case downloadError:
				if (null!=timer && null!=task) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				notificationManager.cancel(notificationID);
				Toast.makeText(context, "下载出错了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void handlerTask() {
		timer = new Timer();
		task = new TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(updateProgress);
			}
		};
		// First tick after 500 ms, then every 500 ms, until the success or error case cancels it.
		timer.schedule(task, 500, 500);
	}
}
