/*
 * Builds and sends the request for the supported-city list. An empty parameter map is turned into
 * a JSON body, headers are derived from that same string, and the Retrofit call is subscribed on
 * the IO scheduler.
 */
package com.torderix.metro.city.api;

import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 城市列表api
 */
public class CityApi extends BaseApi {
    /**
     * Looks up the CityService implementation through the inherited generic getService helper.
     */
    private static CityService getService() {
        return getService(CityService.class);
    }

    public static Observable<BaseResponse<SupportCityResult>> getSupportCities() {
        Map<String, String> reqMap = new HashMap<>();
        String reqJson = strMapToJson(reqMap);
        // Headers are built from reqJson itself, with null as the second argument, and the same
        // string is then sent unchanged as the body.
        Map<String, String> headerMap = getHeaderMap(reqJson, null);
        // Only subscription is moved to IO; callers pick their own observeOn, as the presenter
        // does with the main thread.
        Observable<BaseResponse<SupportCityResult>> observable = getService()
                .getSupportCities(headerMap, reqJson)
                .subscribeOn(Schedulers.io());

        return observable;
    }
}
