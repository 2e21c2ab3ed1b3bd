/*
 * Holds an exam result: an int score, the exam id and title, and wrong and right lists that both
 * start empty.
 */
package com.sellatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<String> wrong = new ArrayList<String>(), right = new ArrayList<String>();
    public int score;
    public String examineid, examineTitle;

    @Override
    public String toString() {
        return "ScoreBean [wrong=" + wrong + ", score=" + score + ", right=" + right + ", examineid=" + examineid + ", examineTitle=" + examineTitle + "]";
    }
}
