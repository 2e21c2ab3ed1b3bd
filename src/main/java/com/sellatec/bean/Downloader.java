/*
 * Holds one download's url, training id, file name, save directory, sizes and status.
 * ServiceManager's worker thread writes the sizes and the status while other threads read them,
 * which is why those fields are volatile.
 */
package com.sellatec.bean;

/**
 * 一个下载任务的状态，保存到download_extras_status表（DownloadManager.save）。
 * status: 1 下载中, 2 已完成, 0 出错/中断（同未下载，可重新加入）, 5 暂停。
 */
public class Downloader {
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_ERROR = 0;
	public static final int STATUS_PAUSED = 5;

	private String url, trainingId, name, savedPath;
	private volatile long totalSize, currentSize;
	/**
	 * Starts as downloading, so a freshly made instance already counts as running.
	 * ServiceManager.addTask relies on this for the placeholder it puts in while a task is being
	 * prepared.
	 */
	private volatile int status = STATUS_DOWNLOADING;

	public Downloader(String url, String trainingId, String name, String savedPath) {
		this.url = url;
		this.trainingId = trainingId;
		this.name = name;
		this.savedPath = savedPath;
	}

	public String getUrl() {
		return url;
	}

	public String getTrainingId() {
		return trainingId;
	}

	public String getName() {
		return name;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
