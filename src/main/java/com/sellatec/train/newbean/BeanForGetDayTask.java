/*
 * Serializable record of the points a user can earn each day and four flags for reading, signing
 * in, liking and exams.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 
 * 功能： 获取用户每天都可以完成的任务
 * 
 *
 */
public class BeanForGetDayTask implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 学习积分
     */
    public int point;
    
    //是否学习积分
    public boolean bread;
    
    //是否签到
    public boolean bsign;
    
    //是否点赞积分
    public boolean bpraise;
    
    //是否有考试积分
    public boolean bexamine;
}
