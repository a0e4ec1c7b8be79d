/*
 * Delivers a list of CityInfo on success, or a code and message on failure.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

import com.torderix.newsdk.qrcode.entity.CityInfo;

import java.util.List;

/**
 * 获取城市列表回调.
 */
public interface OnGetCityCallBack {
    void onSuccess(List<CityInfo> cList);

    void onFail(String code, String msg);
}
