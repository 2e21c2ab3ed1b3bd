/*
 * Declares the asynchronous operations of the knowledge data layer. No method returns a value:
 * each one takes an RxJava Observer that later receives a BaseResponse wrapping the server data.
 * The list, favourite-list and search calls page their results by page number and page size.
 */
package com.sellatec.knowledge.data;

import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IKnowledgeService {

    /**
     * 获取banner列表数据
     */
    void getTopListForBanner(Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback);

    /**
     * 请求列表数据
     */
    void getKnowledgeList(String type,int pageNum,int pageSize,Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback);

    /**
     * 获取知识详情
     */
    void getKnowledgeDetail(String knowledgeId, String splitId,
                            String knwlgType,
                            Observer<BaseResponse<ArrayList<KnowledgeDetail>>> callback);

    /**
     * 获取收藏列表
     */
    void getFavoriteKnowledgeList(int pageNum, int pageSize,
                                  Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback);

    /**
     * 收藏知识
     * @param knowledgeName 知识名称
     */
    void favoriteKnowledge(String knowledgeId, String splitId,
                           String knwlgType,String knowledgeName,
                           Observer<BaseResponse> callback);

    /**
     * Runs a paged keyword search; the implementation sends requestKeyword to the server under the
     * parameter name keyword.
     */
    void searchKnowledge(String requestKeyword, int pageNum, int pageSize, Observer<BaseResponse<ArrayList<KnowledgeListItem>>> callback);
}
