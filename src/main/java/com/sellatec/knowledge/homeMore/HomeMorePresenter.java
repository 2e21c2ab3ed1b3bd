/*
 * Fetches pages of one of four knowledge lists from the knowledge service and passes each
 * successful page to the matching view callback. All four methods share one Paging instance, so
 * the page number and page size they send come from the same state whatever type is asked for. A
 * response whose isSuccess is false is dropped without calling the view. The view therefore only
 * receives pages from successful responses.
 */
package com.sellatec.knowledge.homeMore;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.Paging;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

/**
 * 首页知识更多
 */
public class HomeMorePresenter implements HomeMoreContract.KnowledgeListActionsListener {
    private static final String TAG = "HomePresenter";
    private HomeMoreContract.UserView mUserView;
    private IKnowledgeService mService;
    private Paging mPaging;

    public HomeMorePresenter(HomeMoreContract.UserView view) {
        this.mUserView = view;
        // One Paging per presenter; the activity makes a presenter in initData, so paging starts
        // fresh when the screen opens.
        this.mPaging = Paging.newInstance();//所有知识分页
        this.mService = new KnowledgeServiceImpl();
    }

    //获取最新知识
    @Override
    public void getLastNewKnowledgeList() {
        // The type string is the same literal the activity switches on. getNextPage and getCount
        // are read when the request is built.
        this.mService.getKnowledgeList("LATEST_KNOWLEDGE", this.mPaging.getNextPage(), this.mPaging.getCount(), new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastNewKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                // On success, response.data is passed on unchanged; the view treats null or empty
                // data as no new items.
                if (response.isSuccess()) {
                    mUserView.showLastNewKnowledgeView(response.data);
                }
            }
        });
    }

    @Override
    public void getHotKnowledgeList() {
        // Same request shape with TODAY_HOT; its result goes to showHotKnowledgeListView.
        this.mService.getKnowledgeList("TODAY_HOT", this.mPaging.getNextPage(), this.mPaging.getCount(), new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG,"getHotKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showHotKnowledgeListView(response.data);
                }
            }
        });
    }

    //获取最近更新知识
    @Override
    public void getLastKnowledgeList() {
        // Same request shape with LATEST_UPDATE; its result goes to showLastKnowledgeListView.
        this.mService.getKnowledgeList("LATEST_UPDATE", this.mPaging.getNextPage(), this.mPaging.getCount(), new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showLastKnowledgeListView(response.data);
                }
            }
        });
    }

    //获取全国知识
    @Override
    public void getAllNewKnowledgeList() {
        // Same request shape with NATIONAL_LATEST; its result goes to showAllKnowledgeListView.
        this.mService.getKnowledgeList("NATIONAL_LATEST", this.mPaging.getNextPage(), this.mPaging.getCount(), new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getAllNewKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showAllKnowledgeListView(response.data);
                }
            }
        });
    }

}
