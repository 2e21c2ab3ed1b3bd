/*
 * Defines how the knowledge home screen and its presenter talk to each other. The listener has one
 * request for each list shown on the screen, and the view has one show method through which each
 * list comes back.
 */
package com.sellatec.knowledge.home;

import com.sellatec.knowledge.model.KnowledgeListItem;

import java.util.ArrayList;

interface HomeContract {
    /**
     * A list may arrive null, and HomeFragment then hides the matching section or empties the
     * banner.
     */
    interface UserView {
        void showAllKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);

        void showLastKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);

        void showHotKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);

        void showLastNewKnowledgeView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);

        void showBannerView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);
    }

    interface KnowledgeListActionsListener {
        /**
         * 全国最新获取
         */
        void getAllNewKnowledgeList();

        /**
         * 最新获取
         */
        void getLastKnowledgeList();

        /**
         * 热点获取
         */
        void getHotKnowledgeList();

        /**
         * 最新知识获取
         */
        void getLastNewKnowledgeList();

        /**
         * 顶置知识(banner)
         */
        void getTopListForBanner();
    }
}
