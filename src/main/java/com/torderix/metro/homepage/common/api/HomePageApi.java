/*
 * Wraps each home-page endpoint of HomePageService in a static call that turns the request
 * parameters into a JSON string, builds the request headers from that same string, and returns an
 * Observable. The request runs on the RxJava io scheduler and its result is delivered on the
 * Android main thread. With Retrofit's RxJava adapter, a request is only sent once the returned
 * Observable is subscribed.
 */
package com.torderix.metro.homepage.common.api;

import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页相关api
 */

public class HomePageApi extends BaseApi {

    /**
     * Delegates to BaseApi.getService to get the HomePageService implementation, and every public
     * method below goes through it.
     */
    private static HomePageService getService() {
        return getService(HomePageService.class);
    }

    /**
     * 公告查询接口
     *
     * @return
     */
    public static Observable<BaseResponse<NoticeResult>> getAnnouncement() {
        // The map is empty but still goes through strMapToJson, so the body and the headers built
        // from it are made the same way as for requests that carry parameters.
        Map<String, String> params = new HashMap<>();
        String bodyJson = strMapToJson(params);
        // getHeaderMap receives the exact body string that is sent below, so any change to the
        // body has to happen before this call.
        Map<String, String> headerMap = getHeaderMap(bodyJson, (String) null);
        return getService().getAnnouncement(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param userID 用户ID
     * @return
     */
    public static Observable<BaseResponse<TripResult>> getUserTrip(String userID) {

        Map<String, Object> params = new HashMap<>();
        // The user ID goes into the body under "user_id". A null userID is put into the map as it
        // is, and how it is rendered depends on mapToJson.
        params.put("user_id", userID);
        String bodyJson = mapToJson(params);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getUserTrip(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询是否需要显示绑卡引导
     *
     * @return
     */
    public static Observable<BaseResponse<VerifyBindStatusResult>> getVerifyBindStatus() {

        Map<String, Object> params = new HashMap<>();
        String bodyJson = mapToJson(params);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getVerifyBindStatus(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param userID 用户ID
     * @return
     */
    public static Observable<BaseResponse> checkPayPasswordStatus(String userID) {

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userID);
        String bodyJson = mapToJson(params);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().checkPayPasswordStatus(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 小布新闻
     *
     * @return
     */
    public static Observable<BaseResponse<NewsResult>> getNewsList() {
        // The news request sends an empty body string instead of a serialized map, and its headers
        // are still built from that string.
        String bodyJson = "";
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getXiaoBuNewsList(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
