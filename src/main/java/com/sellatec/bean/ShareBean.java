package com.sellatec.bean;

import java.io.Serializable;

public class ShareBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String shareId;
	
	public String summary;
	
	public String createTime;
	
	public String title;
	
	public String updateTime;
	
	public String userId;
	
	public String state;
	
	public int type;

	@Override
	public String toString() {
		return "ShareBean [summary=" + summary + ", createTime="
				+ createTime + ", title=" + title + ", shareId="+ shareId+ ", updateTime="
				+ updateTime+ ", userId=" + userId+", state="+state+", type="+type+"]";
	}
	
	/**
	 * 重写equals方法，当userId相同时表示同一个对象
	 */
	@Override
	public boolean equals(Object o) {
		// Two shares with the same userId are equal whatever their shareId, title or type. userId
		// must be non-null before comparing or hashing.
		if (!(o instanceof ShareBean)) {
			return false;
		}

		ShareBean other = (ShareBean) o;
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
