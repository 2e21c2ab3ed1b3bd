/*
 * Holds one answer option of a graded question, linked by questionid, with a select flag that
 * stays false until set.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class GradeItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String questionid, updatetime, optiontitle, optionid, optionname, createtime;
	public boolean select;

	@Override
	public String toString() {
		return "GradeItemBean [questionid=" + questionid + ", updatetime=" + updatetime + ", optiontitle=" + optiontitle + ", optionid=" + optionid + ", optionname=" + optionname + ", createtime=" + createtime + ", select="
				+ select + "]";
	}

}
