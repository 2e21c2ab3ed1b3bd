/*
 * Wraps a list of knowledge list items that starts as an empty list rather than null.
 */
package com.sellatec.knowledge.model;

import java.util.ArrayList;

/**
 * 请求知识列表返回
 */
public class KnowledgeList {
    public ArrayList <KnowledgeListItem> list;
    public KnowledgeList() {
        this.list = new ArrayList <>();
    }
}
