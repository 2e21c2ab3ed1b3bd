/*
 * A named group of filter choices; groupValue stays null until a list is assigned to it.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选框group实体
 * 
 *
 */
public class BeanForFilterGroup implements Serializable
{

	private static final long serialVersionUID = 1L;
	public  String groupName;

	public ArrayList<BeanForFilter> groupValue;
	
}
