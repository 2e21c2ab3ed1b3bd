/*
 * Serializable holder pairing a ticket string with a username, both printed by toString.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class SzBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ticket;

	public String username;


	@Override
	public String toString() {
		return "SzBean [ticket=" + ticket + ", username=" + username + "]";
	}

}
