package com.sellatec.bean;

import java.io.Serializable;

/**
 * Holds an int status and a text annotation, and toString prints both.
 */
public class FavouriteStatusBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status;
	public String annotation;

	@Override
	public String toString() {
		return "FavouriteStatusBean [status=" + status + ", annotation=" + annotation + "]";
	}

}
