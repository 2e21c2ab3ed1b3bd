/*
 * Holds the rolename, qudao, ticket and username strings, with no methods.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class GetTicketBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String rolename, qudao, ticket, username;
}
