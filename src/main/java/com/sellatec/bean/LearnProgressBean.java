/*
 * Ties a user, a training and a document together with an int readed value.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class LearnProgressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId, trainingId, docId;
	public int readed;

	@Override
	public String toString() {
		return "LearnProgressBean [userId=" + userId + ", trainingId=" + trainingId + ", docId=" + docId + "," + "readed=" + readed + "]";
	}

}
