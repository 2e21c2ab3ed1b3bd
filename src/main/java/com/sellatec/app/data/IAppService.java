/*
 * Declares the asynchronous login and logout calls; none returns a value, and each result reaches
 * the caller only through the Observer passed in.
 */
package com.sellatec.app.data;

import com.sellatec.app.model.LoginResult;
import com.sellatec.network.BaseResponse;

import io.reactivex.Observer;

public interface IAppService {

    void loginByFlashMsg(String username, String msg, Observer<BaseResponse<LoginResult>> observable);

    void loginByPassword(String username, String password, Observer<BaseResponse<LoginResult>> observable);

    void logout(Observer<BaseResponse> observable);

}
