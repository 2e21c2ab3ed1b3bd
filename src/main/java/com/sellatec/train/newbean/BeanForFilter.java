/*
 * One choice in a filter box: a display name, the field key it stands for, and whether it is
 * ticked (false until set).
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 筛选框item实体
 * 
 *
 */
public class BeanForFilter implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String name;
	
	public String field;
	
	public boolean isSelected = false;

}
