/*
 * Implements the knowledge data operations as RxJava requests. Each method follows the same steps:
 * it builds a parameter map from ParamFactory, adds its own fields, asks the knowledge API from
 * the ApiManager singleton for the matching request, and then subscribes the caller's Observer.
 * Paged calls start from createListParamMap, so the page number and page size go into the same map
 * as the extra fields. Each request runs on a new background thread, and its callbacks come back
 * on the Android main thread.
 */
package com.sellatec.knowledge.data;

import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.ApiManager;
import com.sellatec.network.BaseResponse;
import com.sellatec.network.ParamFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds no state, so instances are interchangeable and each call builds its own parameter map.
 */
public class KnowledgeServiceImpl implements IKnowledgeService {
    @Override
    public void getTopListForBanner(Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback) {
        // The banner request sends only the base parameters from createParamMap and adds no fields
        // of its own.
        Map<String, String> params = ParamFactory.createParamMap();
        // Schedulers.newThread starts a fresh thread for each subscription, so every call gets its
        // own worker thread rather than a pooled one.
        ApiManager.getInstance().getKnowledgeApi()
                .requestTopListForBanner(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(callback);
    }

    @Override
    public void getKnowledgeList(String type, int pageNum, int pageSize, Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback) {
        // The paging values go into the map first, and the type filter is added after them.
        Map<String, String> params = ParamFactory.createListParamMap(pageNum,pageSize);
        params.put("type",type);
        ApiManager.getInstance().getKnowledgeApi()
                .requestKnowledgeList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(callback);
    }

    @Override
    public void getKnowledgeDetail(String knowledgeId, String splitId, String knwlgType, Observer<BaseResponse<ArrayList<KnowledgeDetail>>> callback) {
        // The three identifiers for the detail request are sent under the same key names that
        // favoriteKnowledge uses.
        Map<String, String> params = ParamFactory.createParamMap();
        params.put("knowledgeId",knowledgeId);
        params.put("splitId",splitId);
        params.put("knwlgType",knwlgType);
        ApiManager.getInstance().getKnowledgeApi()
                .requestKnowledgeDetail(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(callback);
    }

    @Override
    public void getFavoriteKnowledgeList(int pageNum, int pageSize, Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback) {
        Map<String, String> params = ParamFactory.createListParamMap(pageNum, pageSize);
        ApiManager.getInstance().getKnowledgeApi()
                .requestFavoriteKnowledgeList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(callback);
    }

    @Override
    public void favoriteKnowledge(String knowledgeId, String splitId, String knwlgType,
                                  String knowledgeName, Observer<BaseResponse> callback) {
        // Uses the same three key fields as the detail request and adds knowledgeName, so the
        // caller must supply all four values.
        Map<String, String> params = ParamFactory.createParamMap();
        params.put("knowledgeId", knowledgeId);
        params.put("splitId", splitId);
        params.put("knwlgType", knwlgType);
        params.put("knowledgeName", knowledgeName);
        // This request has no typed payload, so the Observer takes a raw BaseResponse.
        ApiManager.getInstance().getKnowledgeApi()
                .requestFavoriteKnowledge(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void searchKnowledge(String keyword, int pageNum, int pageSize, Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback) {
        Map<String, String> params = ParamFactory.createListParamMap(pageNum,pageSize);
        // The key here is keyword, although the interface names the parameter requestKeyword.
        params.put("keyword", keyword);
        ApiManager.getInstance().getKnowledgeApi()
                .requestSearchKnowledge(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(callback);
    }
}
