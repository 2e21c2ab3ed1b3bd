// Stand-in for the Getui push SDK's Tag (the SDK is not served here): a named tag.
package com.igexin.sdk;

public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
