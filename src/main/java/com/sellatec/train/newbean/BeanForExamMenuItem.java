/*
 * Serializable item for one exam paper in a menu. It holds the paper's name and an int status, and
 * the static constants name the status values.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 考题item实体
 * 
 *
 */
public class BeanForExamMenuItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    //试卷的名字
    public String examName;
    
    //考试状态
    public int examStatus;

    /**
     * hasDo and correct both hold 0, so a status of 0 matches either name; error is 1 and unDo is
     * 2.
     */
    public static final int hasDo = 0;
    
    public static final int correct = 0;
    
    public static final int error = 1;
    
    public static final int unDo = 2;
}
