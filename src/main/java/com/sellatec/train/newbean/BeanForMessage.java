/*
 * Serializable message item holding only a title and a date string.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 消息 Explain
 *
 */
public class BeanForMessage implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	public String title;
	
	public String date;
	
}
