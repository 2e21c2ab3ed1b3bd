/*
 * Holds login data; toString prints only ticket and system and leaves out rolename, qudao and
 * userType.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ticket, system, rolename, qudao, userType;

	@Override
	public String toString() {
		return "LoginBean [ticket=" + ticket + ", system=" + system + "]";
	}
}
