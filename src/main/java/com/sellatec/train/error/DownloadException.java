/*
 * Checked exception that only carries a detail message, for callers to throw and catch.
 */
package com.sellatec.train.error;

/**
 * 下载类的自定义异常；
 *
 */
public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

}
