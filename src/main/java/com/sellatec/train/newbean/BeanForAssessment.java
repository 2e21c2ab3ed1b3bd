/*
 * Serializable record for one row of the assessment list. It holds the exam id, type, score,
 * progress, question count, times, title, channel, area and file path. Equality and hashing look
 * only at examineId, so two rows with the same id count as one in sets and maps whatever their
 * other fields hold.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 考核列表item对象 Explain
 * 
 */
public class BeanForAssessment implements Serializable
{
    public String examineId;
    
    public int examineTypeId;
    
    public String score; // 考试的成绩
    
    public String updatetime;
    
    public int progress; // 考试进展
    
    public String createtime;
    
    /**
     * FragmentForAssessment sends this value as the number of questions to fetch in a single
     * request.
     */
    public int count; // 考核问题数目
    
    public String title;// 考试的名字
    
    public String channel;//频道信息
    
    public String timeStart;//考试开始计时
    
    public String trainingid;//对应后台的id
    
    public String area;//地域
    
    public String validTime;//限制考试时间
    
    public int assessment_status = 2;
    
    public int checktype;
    private static final long serialVersionUID = 1L;
    
    /** 文章的路径 */
    public String fileUrl;
    
    /**
     * 
     * @功能: 显示倒计时
     */
    public String countdown;
    
    /**
     * <默认构造函数>
     */
    public BeanForAssessment()
    {
        
    }
    
    /**
     * The text is labelled CheckBean and shows only six of the fields.
     */
    public String toString()
    {
        return "CheckBean [examineId=" + examineId + ", title=" + title + ", updatetime=" + updatetime
            + ", trainingid=" + trainingid + ", createtime=" + createtime + ", score=" + score + "]";
    }
    
    /**
     * 重写equals方法，按examineId比较
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof BeanForAssessment)){
            return false;
            
        }else{
            BeanForAssessment temp = (BeanForAssessment)obj;
            // examineId must be set on this object before it is compared, because its equals
            // method is called directly; the other object's id may be null, and that simply
            // returns false.
            return this.examineId.equals(temp.examineId);
        }
       
     
    }
    
    /**
     * 在重写了equals方法后重写hashcode方法,保证equals相等的两个对象的hashcode相等
     */
    public int hashCode()
    {
        // Hashes the same single field that equals compares, so equal rows land in the same
        // bucket; examineId must be non-null here too.
        return this.examineId.hashCode();
    }
    
}
