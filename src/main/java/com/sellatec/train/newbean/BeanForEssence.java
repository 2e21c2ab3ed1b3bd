/*
 * Serializable item for one essence entry in the view-in-view list: summary, title, id, type, icon
 * path and times. equals compares only trainingid, and toString prints every field with a label.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * view in view模式下的item bean
 * 
 *
 */
public class BeanForEssence implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String summary;
    
    public String createtime;
    
    public String title;
    
    public String trainingid;
    
    public String updatetime;
    
    //类型
    public int trainingTypeId;
    
    //es返回的路径
    public String iconUrl;
 
    /**
     * <默认构造函数>
     */
    public BeanForEssence()
    {
    }
    
    /**
     * The text also carries a "userid=" label with no value after it.
     */
    public String toString(){
        StringBuilder SBilder = new StringBuilder();
        
        SBilder.append("BeanForEssence [summary=" + summary)
        .append(", createtime=" + createtime)
        .append(", title=" + title)
        .append(", trainingid=" + trainingid)
        .append(", updatetime=" + updatetime)
        .append(", trainingTypeId=" + trainingTypeId)
        .append(", userid=")
        .append(", iconUrl=" + iconUrl + "]");
        
        return SBilder.toString();
    }
    
    /**
     * 重写equals方法，按trainingid比较
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof BeanForEssence)){
            return false;
            
        }else{
            BeanForEssence temp = (BeanForEssence)obj;
            // Two entries are equal when their trainingid strings match. This object's trainingid
            // must be non-null, because equals is called on it directly.
            return this.trainingid.equals(temp.trainingid);
        }
       
    }
    
}
