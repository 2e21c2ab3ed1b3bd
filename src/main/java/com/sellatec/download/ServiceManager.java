/*
 * One instance, built on the application context, tracks tasks by url in two maps: mTasks holds
 * each Downloader, and mWorkers holds the one thread allowed to write it. addTask checks the url
 * and reserves it, then prepare runs on a background thread, consults the database record, creates
 * or reuses a Downloader and calls start, which launches a worker running download. pauseTask and
 * disConnectService never interrupt a thread; they change the status or drop the worker from
 * mWorkers, and the worker sees this through isOwner at its next buffer and returns. Broadcasts
 * are posted to the main thread.
 */
package com.sellatec.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sellatec.bean.Downloader;
import com.sellatec.db.DownloadManager;
import com.sellatec.network.MineSSLFactory;
import com.sellatec.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 附件下载管理：每个任务一个后台线程，用HttpURLConnection写入文件，状态保存在DownloadManager
 * (download_extras_status)，进度、完成和错误以广播"com.sellatec.download.receiver"通知界面：
 * type 0 进度(process_progress 百分比)，type 1 完成(url)，type 6 错误(url, error_info:
 * 100 已下载, 101 URL不正确, 102 存储空间不足, 103 已暂停, 其他为提示文字)。
 */
public class ServiceManager {
	public static final String ACTION = "com.sellatec.download.receiver";
	private static final String TAG = "ServiceManager";
	private static ServiceManager instance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Downloader> mTasks = new ConcurrentHashMap<String, Downloader>();
	private final Map<String, Thread> mWorkers = new ConcurrentHashMap<String, Thread>();

	public static synchronized ServiceManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the long-lived instance never holds an Activity.
			instance = new ServiceManager(context.getApplicationContext());
		}
		return instance;
	}

	private ServiceManager(Context context) {
		mContext = context;
	}

	/**
	 * @param tmp true: 临时下载到临时目录，用于立即打开
	 */
	public void addTask(final String url, final String trainingId, final boolean tmp) {
		// Only http and https urls are accepted; anything else, including null, gets error 101 at
		// once, with no database access.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			sendError(url, "101");
			return;
		}
		// The check and the placeholder are done under one lock, so two concurrent calls for the
		// same url cannot both go on. A task that is already running is ignored silently; a paused
		// one is replaced and later reused through its database record.
		synchronized (mTasks) {
			Downloader running = mTasks.get(url);
			if (running != null && running.getStatus() == Downloader.STATUS_DOWNLOADING) {
				return;
			}
			// 占位，防止同一url在准备期间被重复加入
			mTasks.put(url, new Downloader(url, trainingId, null, null));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					prepare(url, trainingId, tmp);
				} catch (RuntimeException e) {
					Log.e(TAG, "prepare " + url + ": " + e);
					mTasks.remove(url);
					sendError(url, "下载失败");
				}
			}
		}).start();
	}

	public void pauseTask(String url) {
		Downloader d = url == null ? null : mTasks.get(url);
		// The status change and the worker removal happen under the Downloader's lock, which the
		// worker also holds while writing each buffer, so no write lands after the pause.
		if (d != null && d.getStatus() == Downloader.STATUS_DOWNLOADING) {
			synchronized (d) {
				d.setStatus(Downloader.STATUS_PAUSED);
				mWorkers.remove(url);
			}
			DownloadManager.getInstance(mContext).updateStatusByUrl(url, Downloader.STATUS_PAUSED);
			sendError(url, "103");
		}
	}

	public void continueTask(String url) {
		Downloader d = url == null ? null : mTasks.get(url);
		// Finished and failed tasks are removed from mTasks, and the placeholder counts as
		// running, so this resumes only tasks paused earlier. start registers a new worker, and
		// any older thread then fails isOwner.
		if (d != null && d.getStatus() != Downloader.STATUS_DOWNLOADING) {
			DownloadManager.getInstance(mContext).updateStatusByUrl(url, Downloader.STATUS_DOWNLOADING);
			start(d);
		}
	}

	/**
	 * 退出程序时停止所有任务；未完成的记为中断，下次可重新加入。
	 */
	public void disConnectService() {
		// Running tasks are marked ERROR in memory and in the database before both maps are
		// cleared; their workers stop writing at the next buffer, and the partial files stay on
		// disk.
		for (Downloader d : mTasks.values()) {
			synchronized (d) {
				if (d.getStatus() == Downloader.STATUS_DOWNLOADING) {
					d.setStatus(Downloader.STATUS_ERROR);
					DownloadManager.getInstance(mContext).updateStatusByUrl(d.getUrl(), Downloader.STATUS_ERROR);
				}
			}
		}
		mWorkers.clear();
		mTasks.clear();
	}

	private void prepare(String url, String trainingId, boolean tmp) {
		DownloadManager dm = DownloadManager.getInstance(mContext);
		// A finished record with its file present is not downloaded again: a tmp request is told
		// it is finished so the file can be opened, and any other request gets error 100.
		if (dm.exist(url)) {
			if (dm.finishDownload(url) && new File(dm.getFullPath(url)).exists()) {
				if (tmp) {
					sendFinished(url);
				} else {
					sendError(url, "100");
				}
				mTasks.remove(url);
				return;
			}
			if (dm.finishDownload(url)) {
				dm.deleteByUrl(url); // 记录为完成但文件已不存在，重新下载
			}
		}
		Downloader d;
		// This is checked again because the record may have just been deleted. A surviving
		// unfinished record keeps its stored name and path, so the download resumes into the same
		// file.
		if (dm.exist(url)) {
			d = new Downloader(url, trainingId, dm.getApkNameByUrl(url), dm.getSavePath(url));
		} else {
			String dir = tmp ? StorageUtils.getTmpFilesDir(mContext) : StorageUtils.getFileDir(mContext);
			d = new Downloader(url, trainingId, fileName(url), dir);
			dm.save(d);
		}
		dm.updateStatusByUrl(url, Downloader.STATUS_DOWNLOADING);
		mTasks.put(url, d);
		start(d);
	}

	private void start(final Downloader d) {
		// The status and the worker entry are set under the lock before the thread runs, so the
		// worker's first isOwner check always finds itself as owner.
		synchronized (d) {
			d.setStatus(Downloader.STATUS_DOWNLOADING);
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					download(d);
				}
			});
			mWorkers.put(d.getUrl(), worker);
			worker.start();
		}
	}

	private boolean isOwner(Downloader d) {
		// Ownership needs both a running status and being the registered thread: a pause fails the
		// first test, a restart the second.
		return d.getStatus() == Downloader.STATUS_DOWNLOADING && mWorkers.get(d.getUrl()) == Thread.currentThread();
	}

	private void download(Downloader d) {
		String url = d.getUrl();
		DownloadManager dm = DownloadManager.getInstance(mContext);
		File dir = new File(d.getSavedPath());
		if (!dir.exists() && !dir.mkdirs()) {
			fail(d, "102");
			return;
		}
		File file = new File(dir, d.getName());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			long done;
			// The file length is read under the same lock that writers hold, so an earlier worker
			// cannot be in the middle of a write when the resume offset is taken.
			synchronized (d) {
				done = file.exists() ? file.length() : 0;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				try {
					SSLSocketFactory factory = MineSSLFactory.getSocketFactory();
					if (factory != null) {
						((HttpsURLConnection) conn).setSSLSocketFactory(factory);
					}
				} catch (Exception e) {
					Log.w(TAG, "ssl factory: " + e);
				}
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Resume example: with 1000 bytes already on disk the request asks for "bytes=1000-".
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			long total;
			// A 416 reply to a range request is taken to mean the file is already whole, so its
			// current length becomes the total.
			if (code == 416 && done > 0) { // 文件已完整
				total = done;
			} else if (code == 200 || code == 206) {
				// A 200 reply means the server ignored Range and sends the whole file, so done
				// goes back to 0 and the stream below truncates instead of appending. A 206 with
				// 500 bytes on top of 1000 gives a total of 1500; an unknown length gives -1.
				if (code == 200) {
					done = 0;
				}
				long length = conn.getContentLengthLong();
				total = length >= 0 ? done + length : -1;
				d.setTotalSize(total);
				dm.updateTotalSizeByUrl(url, total);
				in = conn.getInputStream();
				out = new FileOutputStream(file, done > 0);
				byte[] buffer = new byte[8192];
				int n, lastPercent = -1;
				while ((n = in.read(buffer)) != -1) {
					synchronized (d) {
						// When paused or superseded, the worker saves the byte count reached and
						// leaves without any broadcast.
						if (!isOwner(d)) {
							dm.updateCurrentSizeByUrl(url, done);
							return; // 已暂停或已停止
						}
						out.write(buffer, 0, n);
					}
					done += n;
					d.setCurrentSize(done);
					// For example, 750 of 1500 gives 50; an unknown total always gives 0. Progress
					// is saved and broadcast only when the percent changes and stays below 100,
					// and 100 is sent once, after completion.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent && percent < 100) {
						lastPercent = percent;
						dm.updateCurrentSizeByUrl(url, done);
						sendProgress(url, percent);
					}
				}
				// With a known total, a stream that ends early becomes an error; with an unknown
				// total, whatever arrived is accepted as complete.
				if (total > 0 && done < total) {
					throw new IOException("下载中断");
				}
				total = done;
			} else {
				throw new IOException("下载失败(" + code + ")");
			}
			d.setTotalSize(total);
			d.setCurrentSize(total);
			d.setStatus(Downloader.STATUS_FINISHED);
			dm.updateTotalSizeByUrl(url, total);
			dm.updateCurrentSizeByUrl(url, total);
			dm.updateStatusByUrl(url, Downloader.STATUS_FINISHED);
			mTasks.remove(url);
			mWorkers.remove(url);
			sendProgress(url, 100);
			sendFinished(url);
		} catch (IOException e) {
			Log.e(TAG, "download " + url + ": " + e);
			// Only the owning worker reports a failure, so a paused or stopped task gets no error
			// on top of its own state.
			if (isOwner(d)) {
				// String.valueOf turns a null message into "null", so the checks below cannot
				// throw.
				String message = String.valueOf(e.getMessage());
				fail(d, e instanceof MalformedURLException ? "101"
						: message.contains("ENOSPC") || message.contains("No space") ? "102"
						: message.startsWith("下载") ? message : "下载失败");
			}
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Both map entries are removed, so a later addTask goes through prepare again, which finds the
	 * unfinished record and resumes from the partial file.
	 */
	private void fail(Downloader d, String info) {
		d.setStatus(Downloader.STATUS_ERROR);
		DownloadManager.getInstance(mContext).updateStatusByUrl(d.getUrl(), Downloader.STATUS_ERROR);
		mTasks.remove(d.getUrl());
		mWorkers.remove(d.getUrl());
		sendError(d.getUrl(), info);
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}

	private static String fileName(String url) {
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			// keep the raw name
		}
		// Decoding can bring back slashes, so the name is cut again after the last '/' or '\'.
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (name.equals(".") || name.equals("..")) {
			name = "";
		}
		// A name that ends up empty, including one that was "." or "..", falls back to "file_"
		// plus the hex of the url's hash code.
		return name.length() == 0 ? "file_" + Integer.toHexString(url.hashCode()) : name;
	}

	private void sendProgress(String url, int percent) {
		send(new Intent(ACTION).putExtra("type", 0).putExtra("url", url)
				.putExtra("process_progress", String.valueOf(percent)));
	}

	private void sendFinished(String url) {
		send(new Intent(ACTION).putExtra("type", 1).putExtra("url", url));
	}

	private void sendError(String url, String info) {
		send(new Intent(ACTION).putExtra("type", 6).putExtra("url", url).putExtra("error_info", info));
	}

	private void send(final Intent intent) {
		// setPackage limits delivery to this app's receivers, and posting through the main-thread
		// handler sends broadcasts from every worker in the order they were posted.
		intent.setPackage(mContext.getPackageName());
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mContext.sendBroadcast(intent);
			}
		});
	}
}
