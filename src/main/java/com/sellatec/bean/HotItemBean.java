/*
 * Holds a question-and-answer item with title, content, description, owner, times, its qaid and
 * the qatypeid it belongs to.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class HotItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content, createTime, title, updateTime, description, qatypeid, userId, qaid;

	@Override
	public String toString() {
		return "HotItemBean [content=" + content + ", createTime=" + createTime + ", title=" + title + ", updateTime=" + updateTime + ", description=" + description + ", qatypeid=" + qatypeid + ", userId=" + userId + ", qaid="
				+ qaid + "]";
	}
}
