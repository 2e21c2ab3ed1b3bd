/*
 * Declares user-related GET requests that take their parameters as a query map.
 */
package com.sellatec.network;

import com.sellatec.knowledge.model.KnowledgeListItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 用户相关的业务请求
 */
public interface IUserApi {
    @GET("klb/toplist")
    Observable<BaseResponse<ArrayList<String>>> requestTopListForBanner(@QueryMap Map<String, String> params);

    @GET("klbfavorite/list")
    Observable<BaseResponse<ArrayList <KnowledgeListItem>>> requestFavoriteKnowledgeList(@QueryMap Map <String, String> params);

}
