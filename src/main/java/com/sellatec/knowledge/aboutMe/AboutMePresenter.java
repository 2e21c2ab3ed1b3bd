/*
 * Presenter that runs logout through the app service and reports success back to its view.
 */
package com.sellatec.knowledge.aboutMe;

import com.sellatec.app.data.AppServiceImpl;
import com.sellatec.app.data.IAppService;
import com.sellatec.knowledge.AbstractBasePresenter;
import com.sellatec.network.BaseResponse;

public class AboutMePresenter implements AboutMeContract.ActionsListener {
    private static final String TAG = "AboutMePresenter";
    private final AboutMeContract.UserView mUserView;
    private final IAppService mService;

    public AboutMePresenter(AboutMeContract.UserView userView) {
        mUserView = userView;
        mService = new AppServiceImpl();
    }

    @Override
    public void logout() {
        // The anonymous observer inherits error logging under TAG with a "Method logout():" prefix
        // and overrides only onNext.
        mService.logout(new AbstractBasePresenter<BaseResponse>(TAG, "logout") {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // Unsuccessful responses are ignored, so the view hears only about success.
                if (baseResponse.isSuccess()) {
                    mUserView.onSuccess(baseResponse);
                }
            }
        });
    }
}
