/*
 * Pairs the two sides of the detail screen. UserView is what the presenter calls to show results,
 * and ActionsListener is what the view calls to start requests. The outer interface is
 * package-private, so only this package can use it.
 */
package com.sellatec.knowledge.detail;

import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

interface KnowledgeDetailContract {
    interface UserView {

        void showKnowledgeDetail(KnowledgeDetail knowledgeDetail);

        void favoriteSuccess(BaseResponse baseResponse);

        void favoriteFailure(BaseResponse baseResponse);
    }

    interface ActionsListener {
        void getKnowledgeDetail(String knowledgeId, String splitId,
                                String knwlgType);

        void favoriteKnowledge(KnowledgeListItem knowledgeListItem);
    }

}
