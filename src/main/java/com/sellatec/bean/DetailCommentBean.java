/*
 * Holds one comment on a training item: text, times, names, the head and reply strings, and
 * commentId and userId as ints.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class DetailCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content, createTime, updateTime, nickName, head, reply;
	public int commentId, userId;
	public String userName;

	@Override
	public String toString() {
		return "DetailCommentBean [commentId=" + commentId + ", userId=" + userId + ", userName=" + userName + ", nickName=" + nickName + ", head=" + head + ", content=" + content + ", createTime=" + createTime + ", updateTime="
				+ updateTime + "]";
	}

}
