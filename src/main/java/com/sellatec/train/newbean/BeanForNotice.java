/*
 * Serializable record for one push notice. It holds the notice id, a read flag, title, summary,
 * push time, detail URL, picture URL and an int preview type.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 推送消息数据类
 */
public class BeanForNotice implements Serializable
{
    private static final long serialVersionUID = 1L;

//  id
    public int noticeId;

    /**
     * isRead :是否已读
     */
    public boolean isRead;

    //标题
    public String title;
//摘要
    public String summary;
//推送时间
    
    public String createTime;
    //详情
 
    public String noticeUrl;
    
    /**
     * 预览类型
     */
    public int previewType;
    
    /**
     * 图片地址
     */
    public String picUrl;
    
    
}
