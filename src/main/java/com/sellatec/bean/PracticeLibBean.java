/*
 * Holds a practice exam summary with id, title, date and score strings, all of which toString
 * prints.
 */
package com.sellatec.bean;

import java.io.Serializable;

public class PracticeLibBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id, title, date, score;

	@Override
	public String toString() {
		return "PracticeLibBean [id=" + id + ", title=" + title + ", date=" + date + ", score=" + score + "]";
	}

}
