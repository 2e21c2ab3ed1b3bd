/*
 * Loads the home screen's content through the knowledge service and passes successful results to
 * the view. Four list methods each ask for the first three items (START 0, COUNT 3) of a category
 * named by a fixed key, and one method fetches the banner items. Every request is asynchronous,
 * and the result reaches the view only from onNext, only when the response reports success.
 * Nothing here cancels a request, so a response can arrive after the view is gone.
 */
package com.sellatec.knowledge.home;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

/**
 * Acts as the action side of the home contract: the view triggers the get* methods, and this class
 * calls back the matching show* method.
 */
public class HomePresenter implements HomeContract.KnowledgeListActionsListener {

    private static final String TAG = "HomePresenter";
    /**
     * The view is held for the presenter's whole lifetime and is never cleared here.
     */
    private HomeContract.UserView mUserView;
    /**
     * Each presenter creates its own KnowledgeServiceImpl in the constructor.
     */
    private IKnowledgeService mService;

    /**
     * START and COUNT together request a window of item offsets 0 to 2.
     */
    private static final int START = 0;
    private static final int COUNT = 3; //只展示最新的3条数据

    public HomePresenter(HomeContract.UserView userView) {
        mUserView = userView;
        mService = new KnowledgeServiceImpl();

    }

    //获取最新资讯列表, 只展示最新的3条数据
    @Override
    public void getLastNewKnowledgeList() {
        // The list methods differ only in the category key and the view method they call. The TAG
        // and method name passed to AbstractBasePresenter identify which request a callback
        // belongs to.
        mService.getKnowledgeList("LATEST_KNOWLEDGE", START, COUNT, new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastNewKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                // When the response is not a success, the view gets nothing. response.data is
                // forwarded unchecked and may be null or empty.
                if (response.isSuccess()) {
                    mUserView.showLastNewKnowledgeView(response.data);
                }
            }
        });
    }

    //查询今日热点
    @Override
    public void getHotKnowledgeList() {
        mService.getKnowledgeList("TODAY_HOT", START, COUNT, new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getHotKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showHotKnowledgeListView(response.data);
                }
            }
        });
    }

    //查询最近更新
    @Override
    public void getLastKnowledgeList() {
        // Asks for the three most recent items under the latest-update key.
        mService.getKnowledgeList("LATEST_UPDATE", START, COUNT, new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showLastKnowledgeListView(response.data);
                }
            }
        });
    }

    //查询全国知识
    @Override
    public void getAllNewKnowledgeList() {
        // Asks for the three newest items under the national key, shown in the view's
        // all-knowledge section.
        mService.getKnowledgeList("NATIONAL_LATEST", START, COUNT, new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getAllNewKnowledgeList") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    mUserView.showAllKnowledgeListView(response.data);
                }
            }
        });
    }

    //获取banner的内容
    @Override
    public void getTopListForBanner() {
        // The banner request passes no offset or count.
        mService.getTopListForBanner(new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getTopListForBanner") {
            @Override
            public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> response) {
                if (response.isSuccess()) {
                    // Unlike the list methods, the banner is updated only with a non-null,
                    // non-empty list. With zero items the view keeps whatever the banner already
                    // shows.
                    if (response.data != null && response.data.size() > 0) {
                        mUserView.showBannerView(response.data);
                    }
                }
            }
        });
    }
}
