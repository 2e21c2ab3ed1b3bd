/*
 * Describes one training document with its url, type, local filePath and fileSize, a progress flag
 * and an int result.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class DetailDocBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String docid, title, url, trainingid, type, createtime, filePath, other, uniontext;
	public boolean progress;
	public int result, fileSize;

	/**
	 * Prints every field, so the text grows with long url or uniontext values.
	 */
	@Override
	public String toString() {
		return "DetailDocBean [docid=" + docid + ", title=" + title + ", url=" + url + ", trainingid=" + trainingid + ", type=" + type + ", createtime=" + createtime + ", filePath=" + filePath + ", other=" + other + ", uniontext="
				+ uniontext + ", progress=" + progress + ", result=" + result + ", fileSize=" + fileSize + "]";
	}

}
