/*
 * Declares the knowledge-base GET endpoints; each takes all its parameters as a query map and
 * returns an observable BaseResponse envelope. Most return a list of list items. The detail call
 * returns a list of details, and the favorite call returns an untyped envelope.
 */
package com.sellatec.network;

import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeListItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IKnowledgeApi {

    @GET("klb/modulelist")
    Observable<BaseResponse <ArrayList <KnowledgeListItem>>> requestKnowledgeList(@QueryMap Map <String, String> params);

    @GET("klb/searchlist")
    Observable<BaseResponse <ArrayList <KnowledgeListItem>>> requestSearchKnowledge(@QueryMap Map <String, String> params);

    @GET("klb/toplist")
    Observable<BaseResponse <ArrayList <KnowledgeListItem>>> requestTopListForBanner(@QueryMap Map <String, String> params);

    @GET("klb/outChannelKnwlgdetailsQry")
    Observable<BaseResponse <ArrayList <KnowledgeDetail>>> requestKnowledgeDetail(@QueryMap Map <String, String> params);


    @GET("klbfavorite/favorite")
    Observable<BaseResponse> requestFavoriteKnowledge(@QueryMap Map <String, String> params);

    @GET("klbfavorite/list")
    Observable<BaseResponse <ArrayList <KnowledgeListItem>>> requestFavoriteKnowledgeList(@QueryMap Map <String, String> params);
}
