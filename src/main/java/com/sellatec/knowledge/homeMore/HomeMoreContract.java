/*
 * Pairs the activity's display callbacks with the presenter's fetch requests, one of each per list
 * type; the presenter answers each fetch through the matching show method.
 */
package com.sellatec.knowledge.homeMore;

import com.sellatec.knowledge.model.KnowledgeListItem;

import java.util.ArrayList;

interface HomeMoreContract {
    interface UserView {
        void showLastNewKnowledgeView(ArrayList<KnowledgeListItem> allKnowledge);//最新知识
        void showHotKnowledgeListView(ArrayList<KnowledgeListItem> hotKnowledgeList);//热点知识
        void showLastKnowledgeListView(ArrayList<KnowledgeListItem> lastKnowledgeList);//最近更新
        void showAllKnowledgeListView(ArrayList<KnowledgeListItem> allKnowledgeList);//全国知识
    }

    interface KnowledgeListActionsListener {
        void getLastNewKnowledgeList();//最新知识
        void getHotKnowledgeList();//热点知识
        void getLastKnowledgeList();//最近更新
        void getAllNewKnowledgeList();//全国知识
    }
}
