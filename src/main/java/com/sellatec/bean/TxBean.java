/*
 * Serializable holder for one exam with its id, title, exam time and points, all stored as strings
 * and printed by toString.
 */
package com.sellatec.bean;

import java.io.Serializable;

/**
 * 
 * @功能描述: 考试的Bean
 *
 */
public class TxBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String examineId; //考试id
	
	public String title;//考试标题
	
	public String examineTime;//考试时间
	
	public String jifen;//包含的积分

	@Override
	public String toString() {
		return "TxBean [examineId=" + examineId + ", title=" + title
				+ ", examineTime=" + examineTime + ", jifen=" + jifen
				+ "]";
	}
	
	

}
