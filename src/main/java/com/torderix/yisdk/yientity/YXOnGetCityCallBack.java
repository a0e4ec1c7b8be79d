package com.torderix.yisdk.yientity;

import java.util.List;

/**
 * The cities the YX ride-code SDK serves, or why they could not be had.
 */
public interface YXOnGetCityCallBack {

    /**
     * handleServiceInfo sends list to the page as JSON.
     */
    void onSuccess(List<YXCityInfo> list);

    void onFail(String code, String msg);
}
