/*
 * Serializable holder for one multiple-choice test question with its id, its text, four answer
 * options A to D and the selected index.
 */
package com.sellatec.bean;

import java.io.Serializable;

/**
 * 测试库的相关内容
 */
public class TestLibBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id; // 题目id

	public String question; // 题目题目

	public String anserA; // 选择题的选择A

	public String anserB; // 选择题的选择B

	public String anserC; // 选择题的选择C

	public String anserD; // 选择题的选择D

	/**
	 * This is a plain int, so it reads 0 until it is assigned.
	 */
	public int selectedIndex; // 被选择的结果

	@Override
	public String toString() {
		return "TestLibBean [id=" + id + ", question=" + question + ", anserA="
				+ anserA + ", anserB=" + anserB + ", anserC=" + anserC
				+ ", anserD=" + anserD + "]";
	};

}
