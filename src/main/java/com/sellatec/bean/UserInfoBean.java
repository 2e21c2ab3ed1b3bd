/*
 * Serializable holder for a user's profile: ids, names, channel, orgDnName, type, mobile, email,
 * province, region, head, timestamps and description. It has no methods, so callers read and write
 * the public fields directly.
 */
package com.sellatec.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 用户详细信息的model
 * 
 */
public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userId;

	public String userName;

	public String nickName;

	public String channel;

	public String orgDnName;

	public String userType;

	public String mobile;

	public String email;

	public String province;

	public String region;

	public String head;

	public String creatTime;

	public String updateTime;

	public String description;
}
