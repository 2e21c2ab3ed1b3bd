/*
 * Carries an assessment, an int value and a question list as public fields; the constructor copies
 * the passed list into a fresh one, so later edits to the caller's list do not show here.
 */
package com.sellatec.event;

import com.sellatec.bean.QuestionBean;
import com.sellatec.train.newbean.BeanForAssessment;

import java.util.ArrayList;

public class ExamEvent {

	public BeanForAssessment assessment;
	
	public ArrayList<QuestionBean> list;
	
	public int type_ceshi;
	
	
	public ExamEvent(BeanForAssessment assessment,int type_ceshi,ArrayList<QuestionBean> list)
	{
		
		this.type_ceshi = type_ceshi;
		this.assessment = assessment;
		this.list = new ArrayList<QuestionBean>();
		this.list.addAll(list);
	}
}
