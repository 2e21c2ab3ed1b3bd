/*
 * Serializable class with no fields or methods beyond its serialVersionUID.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {
	private static final long serialVersionUID = 1L;
	}
