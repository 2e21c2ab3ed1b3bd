/*
 * Pairs the presenter side, which starts a paged search, with the view side, which receives one
 * page of results.
 */
package com.sellatec.knowledge.search;

import com.sellatec.knowledge.model.KnowledgeListItem;

import java.util.ArrayList;

/**
 * 知识搜索列表的约定接口
 */
public interface SearchResultListContract {
    interface ActionsListener {
        void searchKnowledge(String searchValue, int page, int count);
    }

    interface UserView {
        void showSearchResult(ArrayList <KnowledgeListItem> content);
    }
}
