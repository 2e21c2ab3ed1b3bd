/*
 * Holds training detail metadata as strings, together with the training's documents as
 * DetailDocBean entries.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String updatetime, title, trainingid, favorite, isStudyed, summary, groupid, tag, createtime;
	/**
	 * Starts empty, so callers can add documents without a null check, and toString prints each
	 * entry through DetailDocBean.toString.
	 */
	public ArrayList<DetailDocBean> doclist = new ArrayList<DetailDocBean>();

	@Override
	public String toString() {
		return "DetailBean [updatetime=" + updatetime + ", title=" + title + ", trainingid=" + trainingid + ", favorite=" + favorite + ", isStudyed=" + isStudyed + ", summary=" + summary + ", groupid=" + groupid + ", tag=" + tag + ", doclist="
				+ doclist + ", createtime=" + createtime + "]";
	}

}
