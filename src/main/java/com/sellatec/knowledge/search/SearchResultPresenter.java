/*
 * Runs a knowledge search through the service and passes the returned page to the view. Only
 * responses whose code is 200 are forwarded here; any other response leaves the view's current
 * rows as they were.
 */
package com.sellatec.knowledge.search;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

public class SearchResultPresenter implements SearchResultListContract.ActionsListener {

    private SearchResultListContract.UserView mUserView;
    private IKnowledgeService mService;
    private static final String TAG = "SearchResultPresenter";

    public SearchResultPresenter(SearchResultListContract.UserView userView) {
        mUserView = userView;
        mService = new KnowledgeServiceImpl();
    }

    @Override
    public void searchKnowledge(String searchValue, int page, int count) {
        mService.searchKnowledge(searchValue, page, count, new AbstractBasePresenter<BaseResponse<ArrayList <KnowledgeListItem>>>(TAG,"searchKnowledge") {
            @Override
            public void onNext(BaseResponse <ArrayList <KnowledgeListItem>> baseResponse) {
                if (baseResponse.isSuccess()) {
                    // data may be null or empty; showSearchResult handles both cases.
                    mUserView.showSearchResult(baseResponse.data);
                }
            }
        });
    }
}
