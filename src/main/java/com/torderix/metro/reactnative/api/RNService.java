/*
 * Retrofit interface with the same POST signature as RNNoneHeaderService. RNApi uses it for plain
 * requests that carry only the request-derived header map.
 */
package com.torderix.metro.reactnative.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RNService {

    @POST
    Observable<BaseResponse> reactRequest(@Url String urlTail, @HeaderMap Map<String, String> headerMap, @Body String paramMap);

}
