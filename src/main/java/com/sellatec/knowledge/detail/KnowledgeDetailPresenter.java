/*
 * Connects the detail view to the knowledge service. Each action forwards the item's identifiers
 * to the service with an observer built on AbstractBasePresenter. The observer's onNext checks
 * isSuccess and calls the matching UserView method.
 */
package com.sellatec.knowledge.detail;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

public class KnowledgeDetailPresenter implements KnowledgeDetailContract.ActionsListener {
    private static final String TAG = "KnowledgeDetailPresenter";
    private final KnowledgeDetailContract.UserView mUserView;
    private final IKnowledgeService mService;

    public KnowledgeDetailPresenter(KnowledgeDetailContract.UserView userView){
        this.mUserView = userView;
        // The service is created directly, so this presenter always uses KnowledgeServiceImpl.
        this.mService = new KnowledgeServiceImpl();
    }

    @Override
    public void getKnowledgeDetail(String knowledgeId, String splitId, String knwlgType) {
        mService.getKnowledgeDetail(knowledgeId,splitId,knwlgType,new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeDetail>>>(TAG,"getKnowledgeDetail"){
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeDetail>> data) {
                // Failed responses are dropped without reaching the view. On success, only the
                // first detail in the list is shown, and an empty list would throw on get(0).
                if (data.isSuccess()) {
                    mUserView.showKnowledgeDetail(data.data.get(0));
                }
            }
        });
    }

    @Override
    public void favoriteKnowledge(KnowledgeListItem knowledgeListItem) {
        mService.favoriteKnowledge(knowledgeListItem.knowledgeId, knowledgeListItem.splitId, knowledgeListItem.knwlgType,
                knowledgeListItem.knowledgeName,
                new AbstractBasePresenter<BaseResponse>(TAG, "getKnowledgeDetail") {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Unlike the detail request, both outcomes reach the view, so a failed
                        // favourite can show the server's message.
                        if (baseResponse.isSuccess()) {
                            mUserView.favoriteSuccess(baseResponse);
                        }else{
                            mUserView.favoriteFailure(baseResponse);
                        }
                    }
                });
    }
}
