/*
 * Serializable exam record carried between screens. Equality and the hash code depend only on
 * examineId, so two instances with the same id match in list lookups such as contains or remove,
 * whatever their title, score or progress.
 */
package com.sellatec.bean;

import java.io.Serializable;

/**
 * 考试实体
 */
public class CheckBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String examineId; // 题库id
	public String title; // 题库名
	public String updatetime;
	public String trainingid;
	public String createtime;
	public int score;
	public int count;
	public int progress;
	public int checktype;
	public String validTime;

	public CheckBean() {
	}

	@Override
	public String toString() {
		return "CheckBean [examineId=" + examineId + ", title=" + title
				+ ", updatetime=" + updatetime + ", trainingid=" + trainingid
				+ ", createtime=" + createtime + ", score=" + score + "]";
	}

	@Override
	/**
	 * 重写该方法,可以方便lists. contain
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CheckBean)) {
			return false;
		} else {
			CheckBean checkBean = (CheckBean) o;
			// Other fields are ignored, so beans with the same examineId but different scores
			// compare equal.
			return examineId.equals(checkBean.examineId);
		}
	}

	public int hashCode() {
		return examineId.hashCode();
	}

}
