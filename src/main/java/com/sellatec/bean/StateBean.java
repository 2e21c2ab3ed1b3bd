/*
 * Serializable pair of an integer result code and a path string, built either empty or from both
 * values at once.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class StateBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int result;

	public String path;

	public StateBean(int result, String path) {
		super();
		this.result = result;
		this.path = path;
	}

	public StateBean() {
	}

	@Override
	public String toString() {
		return "StateBean [result=" + result + ", path=" + path + "]";
	}

}
