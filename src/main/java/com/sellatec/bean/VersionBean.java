/*
 * Serializable record of one app release with download URL, OS, integer version code, version name
 * and id, description, creation time and a forced flag; toString lists every field.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appUrl;

	public String createTime;

	public String os;

	public String description;

	public int versionCode;

	public String versionId;

	public String versionName;

	public boolean isForced; // 是否强制

	@Override
	public String toString() {
		return "VersionBean [appUrl=" + appUrl + ", createTime=" + createTime
				+ ", os=" + os + ", description=" + description
				+ ", versionCode=" + versionCode + ", versionId=" + versionId
				+ ", versionName=" + versionName + ", isForced=" + isForced
				+ "]";
	}

}
