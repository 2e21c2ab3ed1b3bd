/*
 * Holds a training item being studied: progress, favourite and praise flags, its comments, and its
 * documents as DetailExtrasBean entries. equals and hashCode use trainingId alone.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LearnBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String trainingId, title, summary, createtime, updatetime, userId, studyLogid, description, from, shareId;
    public boolean favorite, praise;
	public int progress;
    /**
     * Both lists start empty, so a bean filled with no data iterates zero comments and zero
     * documents.
     */
    public ArrayList<DetailCommentBean> comment = new ArrayList<DetailCommentBean>();

	public ArrayList<DetailExtrasBean> docList = new ArrayList<DetailExtrasBean>();

	@Override
	public String toString() {
		return "LearnBean [trainingId=" + trainingId + ", title=" + title + ", summary=" + summary + ", createtime=" + createtime + ", updatetime=" + updatetime + ", userId=" + userId + ", studyLogid=" + studyLogid
				+ ", description=" + description + ", progress=" + progress + ", docList=" + docList + ", from=" + from + ", comment=" + comment + "]";
	}

    @Override
    public boolean equals(Object o) {
        // Two beans with the same trainingId are equal whatever their progress or lists hold, so a
        // set keeps one entry per training.
        if (!(o instanceof LearnBean)) {
            return false;
        }
        return trainingId.equals(((LearnBean)o).trainingId);
    }

    @Override
    public int hashCode() {
        return trainingId.hashCode();
    }
}
