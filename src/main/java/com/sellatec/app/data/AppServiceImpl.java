/*
 * Sends login and logout requests to the application API and hands each reply to an Observer
 * passed in by the caller. Every method builds a string parameter map and gets the API from the
 * ApiManager singleton. The request runs on a new thread and the result arrives on the Android
 * main thread, so each call returns at once and the observer's callbacks may update views.
 */
package com.sellatec.app.data;

import com.sellatec.app.model.LoginResult;
import com.sellatec.network.ApiManager;
import com.sellatec.network.BaseResponse;
import com.sellatec.network.ParamFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AppServiceImpl implements IAppService {


    @Override
    public void loginByFlashMsg(String username, String msg, Observer<BaseResponse<LoginResult>> observable) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("msg", msg);
        // osType and ua carry the same fixed values in both login methods and go to the server
        // along with the credentials.
        params.put("osType", "1");
        params.put("ua", "android");
        ApiManager.getInstance().getApplicationApi()
                .loginByFlashMsg(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    @Override
    public void loginByPassword(String username, String password, Observer<BaseResponse<LoginResult>> observable) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("osType", "1");
        params.put("ua", "android");
        ApiManager.getInstance().getApplicationApi()
                .loginByPassword(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    @Override
    public void logout(Observer<BaseResponse> observable) {
        // Unlike the login calls, logout takes its whole parameter map from ParamFactory and adds
        // nothing of its own.
        Map<String, String> params = ParamFactory.createParamMap();
        ApiManager.getInstance().getApplicationApi()
                .requestLogout(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }
}
