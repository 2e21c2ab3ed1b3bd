/*
 * Forms a node of a course filter tree, where each bean holds its child filters in sons, and they
 * serialize along with it.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseFilterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean indicator = false;
	/**
	 * Starts empty rather than null, so a leaf node has zero sons.
	 */
	public ArrayList<CourseFilterBean> sons = new ArrayList<CourseFilterBean>();
	public String name, discribe, trainingTypeId;
	
	@Override
	public String toString() {
		return new String("CourseFilterBean[sons=" + sons + ",name=" + name + ",discribe=" + discribe + ",trainingTypeId=" + trainingTypeId + "]");
	}
}
