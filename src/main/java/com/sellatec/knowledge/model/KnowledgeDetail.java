/*
 * Carries a knowledge item's full record as parsed from the detail response, with its body groups
 * and business-tree paths as nested lists.
 */
package com.sellatec.knowledge.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 知识详情
 */
public class KnowledgeDetail {
    public String knowledgeId;  //知识ID
    public String knowledgeName; //知识名称
    public String createTime;   //创建时间
    public String modTime;      //修改时间
    /*
    * 操作员ID，
    * 1：从开放平台侧发布
    * 非1：从知识库发布，即本项目知识库可维护编辑*/
    public String operPersonId;
    public String content;      //知识简介
    /**
     * Gson fills this field from the JSON key entity_id; the other fields use their own names.
     */
    @SerializedName("entity_id")
    public String entityId; //知识库业务树 id
    public ArrayList<KnowledgeGroupItems> knwldgGroupItems;
    public ArrayList<KnowledgePath> businessTreePaths;
}
