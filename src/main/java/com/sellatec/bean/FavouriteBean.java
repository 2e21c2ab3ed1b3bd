/*
 * Holds a favourite entry, which may be a directory (isdir), with flags for delete marking and
 * checkbox visibility; equals and hashCode use trainingid alone.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class FavouriteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String updatetime, title, trainingid, favorite, isStudyed, summary, groupid, tag, createtime, iconUrl;
	public boolean isSigntoDel = false, isdir;
	public boolean checkBoxVisible = false;

	@Override
	public String toString() {
		return "FavouriteBean [updatetime=" + updatetime + ", title=" + title + ", trainingid=" + trainingid + ", favorite=" + favorite + ", isStudyed=" + isStudyed + ", summary=" + summary + ", groupid=" + groupid + ", tag=" + tag
				+ ", createtime=" + createtime + ", isSigntoDel=" + isSigntoDel + "]";
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false, and a subclass instance with the
		// same trainingid counts as equal.
		if (!(o instanceof FavouriteBean))
			return false;
		return this.trainingid.equals(((FavouriteBean) o).trainingid);
	}

	@Override
	public int hashCode() {
		return this.trainingid.hashCode();
	}
}
