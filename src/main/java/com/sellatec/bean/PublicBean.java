/*
 * Holds a notice record with its picture url, summary, times and the trainingid it refers to.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class PublicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String updatetime, noticeid, title, trainingid, summary, picurl, createtime;

	@Override
	public String toString() {
		return "PublicBean [updatetime=" + updatetime + ", noticeid=" + noticeid + ", title=" + title + ", trainingid=" + trainingid + ", summary=" + summary + ", picurl=" + picurl + ", createtime=" + createtime + "]";
	}

    /**
     * Identity is noticeid, so two notices about the same course (trainingid) are distinct.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublicBean)) {
            return false;
        }
        return noticeid.equals(((PublicBean)o).noticeid);
    }

    @Override
    public int hashCode() {
        // Hashes the same noticeid that equals compares, so equal notices land in the same HashSet
        // or HashMap bucket whatever their trainingid.
        return noticeid.hashCode();
    }
}
