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
     * Identity is trainingid only, so notices with different noticeid but the same trainingid are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublicBean)) {
            return false;
        }
        return trainingid.equals(((PublicBean)o).trainingid);
    }

    @Override
    public int hashCode() {
        return trainingid.hashCode();
    }
}
