/*
 * Serializable holder for one shared item with title, summary, owner, state, an integer type and
 * timestamps. equals and hashCode both key on shareId alone, so hash-based collections keep one
 * bean per shareId.
 */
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
	 * 重写equals方法，当shareId相同时表示同一个对象
	 */
	@Override
	public boolean equals(Object o) {
		// shareId must be non-null before comparing or hashing.
		if (!(o instanceof ShareBean)) {
			return false;
		}

		ShareBean other = (ShareBean) o;
		// Only shareId is compared, so beans that differ in title, state or any other field still
		// count as equal.
		return shareId.equals(other.shareId);

	}

	/**
	 * 重写hashCode方法，只要shareId相同，hashCode的结果就相同
	 */
	@Override
	public int hashCode() {
		return shareId.hashCode();
	}

}
