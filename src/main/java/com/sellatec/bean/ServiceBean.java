/*
 * Serializable holder for one message in an issue thread, with sender, text, photo link,
 * timestamps, direction flag and state code. equals and hashCode both depend only on userId, so
 * hash-based collections treat messages from the same user as one entry.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {
	private static final long serialVersionUID = 1L;

   public String issueId;
	public String user;
	public String photoUrl;
	public String content;
	public boolean flag;
	public String createTime;
	public String updateTime;
	public String userId;
	public boolean isSended = false;//false 表示接收到的消息，true表示自己发送的消息
	public String state;//0：未成功，1：未读，2：已读，3：等待回复，4：已回复，5：将关闭，6：已关闭
	public String pIssueId;


	public ServiceBean() {

	}

	@Override
	public String toString() {
		return "ServiceBean [user=" + user + ", photoUrl=" + photoUrl
				+ ", content=" + content + ", flag=" + flag + ",createTime=" + createTime
				+ ",updateTime=" + updateTime+ ",userId=" + userId+",isSended="+isSended+",state="+state+",pIssueId="+pIssueId+",issueId="+issueId+"]";
	}

	/**
	 * 重写equals方法，当userId相同时表示同一个对象
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ServiceBean)) {
			return false;
		}

		ServiceBean other = (ServiceBean) o;
		// Only userId is compared, so two messages from one user with different content or issueId
		// count as equal; userId must be non-null here.
		return userId.equals(other.userId);

	}

	/**
	 * 重写hashCode方法，只要userId相同，hashCode的结果就相同
	 */
	@Override
	public int hashCode() {
		return userId.hashCode();
	}

}
