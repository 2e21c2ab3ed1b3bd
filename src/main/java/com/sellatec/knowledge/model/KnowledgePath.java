/*
 * One business-tree path that a knowledge item belongs to: the tree node id and its path text.
 */
package com.sellatec.knowledge.model;

/**
 * 知识的路径，方针承揽得业务树
 */
public class KnowledgePath {
    public String id;   //业务树id
    public String path; //路径
}
