/*
 * Holds one option of an exam question; isAnswer is a string that QuestionBean.isAnswerRight
 * compares with true, and optionId is the value selectOptions holds.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class QuestionOptionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String optionId, createTime, optionName, questionId, updateTime, optionTitle, isAnswer;
	public int sequence;
	/**
	 * isSelected starts false and is not read by isAnswerRight, which uses selectOptions instead.
	 */
	public boolean isSelected = false;

	@Override
	public String toString() {
		return "QuestionOptionBean [optionId=" + optionId + ", createTime=" + createTime + ", optionName=" + optionName + ", questionId=" + questionId + ", updateTime=" + updateTime + ", optionTitle=" + optionTitle
				+ ",sequence=" + sequence + ", isAnswer=" + isAnswer + "]";
	}

}
