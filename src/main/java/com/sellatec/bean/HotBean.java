/*
 * Holds a category record: type name and id, description, owner userId, creation time and an
 * enabled value kept as a string.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class HotBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String typeName, createTime, enabled, description, userId, typeId;

	@Override
	public String toString() {
		return "HotBean [typeName=" + typeName + ", createTime=" + createTime + ", enabled=" + enabled + ", description=" + description + ", userId=" + userId + ", typeId=" + typeId + "]";
	}

}
