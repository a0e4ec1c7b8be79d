/*
 * Wraps a city-list callback so that each result is first logged with its task tag and then handed
 * on, unchanged, to the wrapped callback.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.entity.CityInfo;

import java.util.List;

class CityCallbackWrapper implements OnGetCityCallBack {
    final String tag;
    final CityManager2 cm;
    final OnGetCityCallBack callback;

    /**
     * The manager argument is stored but never read here, because logging goes through the static
     * CityManager2.log.
     */
    CityCallbackWrapper(CityManager2 cityManager2, String taskTag, OnGetCityCallBack onGetCityCallBack) {
        cm = cityManager2;
        tag = taskTag;
        callback = onGetCityCallBack;
    }

    @Override
    public void onSuccess(List<CityInfo> list) {
        CityManager2.log(String.format("<<< getCityList ^_^. <TAG:%s> ...", tag));
        // The list and the error values are passed through as received, so the caller sees the
        // same data the city-list request produced.
        callback.onSuccess(list);
    }

    @Override
    public void onFail(String code, String msg) {
        CityManager2.log(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, code, msg));
        callback.onFail(code, msg);
    }
}
