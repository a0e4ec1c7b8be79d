/*
 * Builds the JSON bodies and headers for the two ad endpoints and returns Retrofit Observables
 * that subscribe on the IO scheduler and deliver on the main thread. Each URL is the ad manager's
 * current domain plus a relative path, so the domains must already be configured by module init.
 * The headers come from the base class's body-based header map and are then passed through the ad
 * manager's header map.
 */
package com.torderix.metro.bwtadui.api;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: <广告的api管理><br>
 */
public class BannerApi extends BaseApi {
    private static final String TAG = "BannerApi";
    /**
     * Relative paths, appended to the domain at call time.
     */
    private static final String URL_ADNOTICE = "ad/advertisement/adEventNotice";
    private static final String URL_ADSPACE = "ad/advertisement/adspaceInfo";

    private static BannerService getService() {
        return getService(BannerService.class);
    }

    private static String getAdNoticeUrl() {
        return TorderixAdManager.getInstance().getDomain() + URL_ADNOTICE;
    }

    /**
     * The adverts of the given ad spaces in the current city, with the same body and headers as the log upload.
     */
    public static Observable<BaseResponse<List<AdvertInfoResponse>>> getAdvertInfo(String[] adspaceCodes) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("app_application_type", TorderixAdManager.getInstance().getApplicationType());
        // The current city id is sent as a string without any check for a valid city.
        bodyMap.put("city_id", String.valueOf(CityManager.getCurrCityId()));
        bodyMap.put("adspace_codes", adspaceCodes);
        String body = mapToJson(bodyMap);
        // Headers are derived from the serialized body, so the same string must be sent unchanged.
        Map<String, String> headerMap = TorderixAdManager.getInstance().getHeaderMap(getHeaderMap(body, null));
        // Nothing is sent until a subscriber subscribes to the returned Observable.
        return getService().getAdvertInfo(TorderixAdManager.getInstance().getDomain() + URL_ADSPACE, headerMap, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传广告日志使用的广告接口
     */
    public static Observable<BaseResponse> updateLogs(List<UpdateAdvertInfo> reqVo) {

        Map<String, Object> bodyMap = new HashMap<>();
        // Unlike the advert query, this body carries no city id.
        bodyMap.put("app_application_type", TorderixAdManager.getInstance().getApplicationType());
        bodyMap.put("advertisements", reqVo);
        String body = mapToJson(bodyMap);
        Map<String, String> headerMap = getHeaderMap(body, null);
        Map<String, String> headerMapWithAd = TorderixAdManager.getInstance().getHeaderMap(headerMap);
        return getService().updateLogs(getAdNoticeUrl(), headerMapWithAd, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
