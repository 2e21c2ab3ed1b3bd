/*
 * Pairs an id with a flag and sorts ascending by id alone; flag plays no part in the ordering.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class GradeScoreBean implements Serializable, Comparable<GradeScoreBean> {

	private static final long serialVersionUID = 1L;

	public Integer id;
	public boolean flag;

	public GradeScoreBean(Integer i, boolean b) {
		super();
		this.id = i;
		this.flag = b;
	}

	@Override
	public int compareTo(GradeScoreBean f) {
		// Both Integers unbox for the comparison, so ids 1000 and 1000 give 0 by value, and 3
		// against 5 gives -1.
		if (this.id > f.id)
			return 1;
		else if (this.id < f.id)
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return "GradeScoreBean [id=" + id + ", flag=" + flag + "]";
	}

}
