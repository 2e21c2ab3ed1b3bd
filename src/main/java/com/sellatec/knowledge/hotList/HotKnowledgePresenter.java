/*
 * Fetches the TODAY_HOT knowledge list for the hot-list screen and hands successful results to its
 * view. Each getHotKnowledgeList call asks the service for the page and count held by mPaging. The
 * response comes back through an AbstractBasePresenter callback, which forwards the data to the
 * view.
 */
package com.sellatec.knowledge.hotList;

import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.knowledge.Paging;
import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import java.util.ArrayList;

public class HotKnowledgePresenter implements HotKnowledgeContract.ActionsListener {

    private HotKnowledgeContract.UserView mUserView;
    private IKnowledgeService mService;

    private static final String TAG = "HotKnowledgePresenter";
    /**
     * The page and count for every request, whether the first load or a load-more, are read from
     * this one object.
     */
    private Paging mPaging = Paging.newInstance();

    public HotKnowledgePresenter(HotKnowledgeContract.UserView mUserView) {
        this.mUserView = mUserView;
        this.mService = new KnowledgeServiceImpl();
    }

    @Override
    public void getHotKnowledgeList() {
        mService.getKnowledgeList(
                "TODAY_HOT",
                mPaging.getNextPage(),
                mPaging.getCount(),
                new AbstractBasePresenter<BaseResponse<ArrayList<KnowledgeListItem>>>(TAG, "getLastNewKnowledgeList") {
                    @Override
                    public void onNext(BaseResponse<ArrayList<KnowledgeListItem>> res) {
                        // Unsuccessful responses are dropped here, so the view is not called and
                        // its list stays as it was.
                        if (res.isSuccess()) {
                            mUserView.showHotKnowledgeListView(res.data);
                        }
                    }
                }
        );
    }
}
