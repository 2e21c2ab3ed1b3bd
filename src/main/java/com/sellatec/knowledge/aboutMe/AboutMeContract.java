/*
 * Pairs the logout action a presenter performs with the view callback it invokes on success.
 */
package com.sellatec.knowledge.aboutMe;

import com.sellatec.network.BaseResponse;

interface AboutMeContract {

    interface ActionsListener {
        void logout();
    }

    interface UserView {
        void onSuccess(BaseResponse baseResponse);
    }
}
