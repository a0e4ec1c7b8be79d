/*
 * Declares both ad calls as POSTs to a full URL passed through @Url, with a caller-built header
 * map and a raw string body, so all URL and body assembly happens in the caller.
 */
package com.torderix.metro.bwtadui.api;

import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BannerService {

    /**
     * 上传广告日志使用的广告接口
     */
    @POST
    Observable<BaseResponse> updateLogs(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);

    @POST
    Observable<BaseResponse<List<AdvertInfoResponse>>> getAdvertInfo(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);

}
