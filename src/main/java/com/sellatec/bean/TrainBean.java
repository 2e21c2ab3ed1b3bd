/*
 * Serializable holder for one training course with title, summary, training and group ids, and
 * timestamps; toString prints each field under the label PublicBean.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class TrainBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String updatetime; // 更新时间

	public String title; // 课程标题

	public String trainingid; // 培训id

	public String summary;

	public String groupid; // 组id

	public String createtime; // 创建时间

	@Override
	public String toString() {
		return "PublicBean [updatetime=" + updatetime + ", title=" + title
				+ ", trainingid=" + trainingid + ", summary=" + summary
				+ ", groupid=" + groupid + ", createtime=" + createtime + "]";
	};

}
