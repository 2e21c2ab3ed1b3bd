/*
 * Holds an exam question whose ids, sequence, title, score and answer are all strings, plus its
 * GradeItemBean options.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String questionid, updatetime, sequence, title, examineid, score, answer, createtime;
	/**
	 * Starts as an empty list, and toString prints each option in it.
	 */
	public ArrayList<GradeItemBean> options = new ArrayList<GradeItemBean>();

	@Override
	public String toString() {
		return "GradeBean [questionid=" + questionid + ", updatetime=" + updatetime + ", sequence=" + sequence + ", title=" + title + ", examineid=" + examineid + ", score=" + score + ", answer=" + answer + ", options="
				+ options + ", createtime=" + createtime + "]";
	}
}
