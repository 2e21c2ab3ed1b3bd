/*
 * Pairs the hot-list view, which receives item lists, with the listener that requests them.
 */
package com.sellatec.knowledge.hotList;

import com.sellatec.knowledge.model.KnowledgeListItem;

import java.util.ArrayList;

interface HotKnowledgeContract {
    interface UserView {
        void showHotKnowledgeListView(ArrayList<KnowledgeListItem> lists);
    }

    interface ActionsListener {
        void getHotKnowledgeList();
    }
}
