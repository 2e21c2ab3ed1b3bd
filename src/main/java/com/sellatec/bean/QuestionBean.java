/*
 * Holds an exam question with its options and the option ids the user picked in selectOptions;
 * isAnswerRight checks those picks against the options marked as answers.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String examineId, questionId, title, createTime, updateTime, score, countdown;
    public int qtype, sequence;
    public int limit;
    public ArrayList<String> selectOptions = new ArrayList<String>();
	public ArrayList<QuestionOptionBean> options = new ArrayList<QuestionOptionBean>();

	@Override
	public String toString() {
		return "TestLibBean [examineId=" + examineId + ", questionId=" + questionId + ", sequence=" + sequence + ", title=" + title + ", createTime=" + createTime + ", updateTime=" + updateTime + ", score=" + score
				+ ", selectOptions=" + selectOptions + ", options=" + options + "]";
	}
	
	/**
	 * Returns true only when every answer option is picked and the number of picks equals the
	 * number of answers. With answers A and C, picks [A, C] pass, [A, B, C] fail on 2 against 3,
	 * and [A] fails because C is missing.
	 */
	public boolean isAnswerRight(){
		if (options == null || options.size() == 0 || selectOptions == null || selectOptions.size() == 0) {
			return false;
		}

		boolean isRight = true;
		int rightOption = 0;
		for (QuestionOptionBean option : options) { //判断此题是否作答正确
			if (option.isAnswer.equals("true")) { //此选项为答案
				rightOption++;

				boolean contai = false;
				for (String it : selectOptions) { //在选项集合中判断答案是否有被选中，如果被选中就标记contai
					if (it.equals(option.optionId)) {
						contai = true;
						break;
					}
				}

				if (!contai) { //答案未被选中，此题作答错误
					isRight = false;
					break;
				}
			}
		}
		// After the early break rightOption is short, but isRight is already false at that point.
		if (rightOption != selectOptions.size()) {
			isRight = false;//选中项个数 不等于 正确答案个数 作答错误
		}
		
		return isRight;
	}
}
