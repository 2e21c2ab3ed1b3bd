/*
 * Serializable holder for one training entry with its id, title, study time and points, all kept
 * as strings and printed by toString.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class TrBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String trainingId;//培训id
	
	public String title;//培训标题

	public String studyTime;//学习时间
	
	public String jifen;//包含的积分

	@Override
	public String toString() {
		return "TrBean [trainingId=" + trainingId + ", title=" + title
				+ ", studyTime=" + studyTime + ", jifen=" + jifen + "]";
	}
	
	
}
