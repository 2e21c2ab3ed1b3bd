/*
 * Pairs the favourites list view, which receives each page of items, with the listener that
 * requests that page.
 */
package com.sellatec.knowledge.favoriteList;

import com.sellatec.knowledge.model.KnowledgeListItem;

import java.util.ArrayList;

interface FavoriteKnowledgeContract {
    interface UserView {
        void showFavoriteKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList);
    }

    interface ActionsListener {
        void getFavoriteKnowledgeList();
    }
}
