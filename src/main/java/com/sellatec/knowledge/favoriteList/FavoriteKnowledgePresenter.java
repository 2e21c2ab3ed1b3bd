/*
 * Loads the user's favourite knowledge items for the favourites list. Each presenter owns its own
 * service and Paging, so a new presenter starts from Paging's initial state.
 * getFavoriteKnowledgeList requests the next page with Paging's count and hands the resulting item
 * list to the view.
 */
package com.sellatec.knowledge.favoriteList;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.Paging;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

public class FavoriteKnowledgePresenter implements FavoriteKnowledgeContract.ActionsListener {
    private final static String TAG = "FavoriteKnowledgePresenter";

    private FavoriteKnowledgeContract.UserView mUserView;

    private IKnowledgeService mService;

    private Paging mPaging;

    public FavoriteKnowledgePresenter(FavoriteKnowledgeContract.UserView userView) {
        this.mUserView = userView;
        mService = new KnowledgeServiceImpl();
        mPaging = Paging.newInstance();
    }

    @Override
    public void getFavoriteKnowledgeList() {
        mService.getFavoriteKnowledgeList(mPaging.getNextPage(), mPaging.getCount(), new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastNewKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                // Only successful responses reach the view. On failure the view is not called and
                // keeps the rows it already has.
                if (response.isSuccess()) {
                    mUserView.showFavoriteKnowledgeListView(response.data);
                }
            }
        });
    }
}
