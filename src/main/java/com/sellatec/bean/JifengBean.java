/*
 * Holds a single credit string, which toString prints.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class JifengBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String credit;

	@Override
	public String toString() {
		return "JifengBean [credit=" + credit + "]";
	}

}
