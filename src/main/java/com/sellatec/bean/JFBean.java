/*
 * Holds a credit summary as strings: total credit, browse and examine counts, and the credit
 * earned from each.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class JFBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String credit, browseCount, examineCount, browseCredit, examineCredit;

	@Override
	public String toString() {
		return "JFBean [credit=" + credit + ", browseCount=" + browseCount + ", examineCount=" + examineCount + ", browseCredit=" + browseCredit + ", examineCredit=" + examineCredit + "]";
	}

}
