/*
 * Holds a single bond string, which toString prints as BondBean [bond=...].
 */
package com.sellatec.bean;

import java.io.Serializable;

public class BondBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bond;

	@Override
	public String toString() {
		return "BondBean [bond=" + bond + "]";
	}

}
