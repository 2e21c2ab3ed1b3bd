/*
 * Declares the login and logout GET requests; every parameter, credentials included, goes into the
 * query string from the map.
 */
package com.sellatec.network;

import com.sellatec.app.model.LoginResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * App api
 */
public interface IApplicationApi {

    @GET("user/loginNew")
    Observable<BaseResponse<LoginResult>> loginByPassword(@QueryMap Map<String, String> params);

    @GET("user/loginMsg")
    Observable<BaseResponse<LoginResult>> loginByFlashMsg(@QueryMap Map<String, String> params);

    @GET("user/logout")
    Observable<BaseResponse> requestLogout(@QueryMap Map <String, String> params);

}
