/*
 * Holds one training item as strings: update and create times, title, ids, favourite and study
 * markers, summary, group and tag.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class BusinessBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String updatetime;
	public String title;
	public String trainingid;
	public String favorite;
	public String isStudyed;
	public String summary;
	public String groupid;
	public String tag;
	public String createtime;

	/**
	 * Prints every field, and a null field shows as the text null.
	 */
	@Override
	public String toString() {
		return "BusinessBean [updatetime=" + updatetime + ", title=" + title + ", trainingid=" + trainingid + ", favorite=" + favorite + ", isStudyed=" + isStudyed + ", summary=" + summary + ", groupid=" + groupid + ", tag="
				+ tag + ", createtime=" + createtime + "]";
	}
}
