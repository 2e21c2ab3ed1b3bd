package com.sellatec.bean;

import java.io.Serializable;

public class DataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String summary, createtime, title, trainingid, updatetime;
    public String userid, channel, area;
	public int praiseCnt, accessCnt;
	public boolean isPublic, state, isRead;

	@Override
	public String toString() {
		return "DataBean [summary=" + summary + ", createtime=" + createtime + ", title=" + title + ", trainingid=" + trainingid + ", updatetime=" + updatetime + ", praiseCnt=" + praiseCnt + ", userid=" + userid + ", isPublic="
				+ isPublic + ", state=" + state + ", bRead=" + isRead + "]";
	}

    /**
     * Equality and hash use only trainingid, so beans for the same course count as one in sets.
     * trainingid must be set on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataBean)) {
            return false;
        }
        return trainingid.equals(((DataBean)o).trainingid);
    }

    @Override
    public int hashCode() {
        return trainingid.hashCode();
    }
}
