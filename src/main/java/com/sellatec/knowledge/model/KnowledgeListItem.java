/*
 * One row of a knowledge list or search result, parsed by field name; implementing Serializable
 * lets it be put into an Intent extra.
 */
package com.sellatec.knowledge.model;

import java.io.Serializable;

/**
 * 类别知识列表项（返回全部知识列表的是一级知识列表项）
 */
public class KnowledgeListItem implements Serializable {

    public String knowledgeId;      //知识ID
    public String iconUrl;          //封面url
    public String knowledgeName;    //知识名称
    public String channelCode;          //频道，1为系统，2为业务，3为通用
    public String splitId;          //对象类型id
    public String contents;         //显示的对象，节点名称
    /**
     * Kept as a string code, so comparisons must use the two-digit form, such as 01.
     */
    public String knwlgType;        //知识类型 01文本，02视频,03 图集
    public String modTime;          //修改时间
    public int clickTotal;          //点击总数
    public int favoriteNum;         //收藏总数
}
