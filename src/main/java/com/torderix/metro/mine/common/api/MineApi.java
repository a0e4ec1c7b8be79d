/*
 * Builds the personal-center network calls. Each static method puts its arguments into a string
 * map, turns the map into a JSON body with strMapToJson, derives the request headers from that
 * body with getHeaderMap, and passes both to the MineService proxy. Every call subscribes on the
 * io scheduler. getAccountInfo and queryCouponNum also deliver results on the Android main thread,
 * while submitSuggestion and getUpToken leave the observer thread for the caller to choose.
 */
package com.torderix.metro.mine.common.api;

import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.tools.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineApi extends BaseApi {

    /**
     * Relative path that queryCouponNum appends to the configurable coupon base URL instead of
     * using a fixed service path.
     */
    private static final String URL_COUPON_URL = "card/coupon/getNotActivedCount";

    /**
     * Returns the proxy that BaseApi's generic getService builds for the MineService interface.
     */
    public static MineService getService() {
        return getService(MineService.class);
    }

    /**
     * 提交意见反馈
     */
    public static Observable<BaseResponse> submitSuggestion(String userId, String suggestionType, String suggestionTime,
                                                            String suggestionContent, String picFileNames, String remark) {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("userId", userId);
        paraMap.put("suggestionType", suggestionType);
        paraMap.put("suggestionTime", suggestionTime);
        paraMap.put("suggestionContent", suggestionContent);
        // When picFileNames is empty the key is left out, so feedback without pictures carries no
        // picFileNames field. The other values are put as given.
        if (!StringUtil.isEmpty(picFileNames)) {
            paraMap.put("picFileNames", picFileNames);
        }
        paraMap.put("remark", remark);

        String json = strMapToJson(paraMap);
        // The headers are computed from this exact JSON string, so the body must be complete
        // before this call and must not be rebuilt afterwards.
        Map<String, String> headerMap = getHeaderMap(json, null);

        Observable<BaseResponse> observable = getService().submit(headerMap, json)
                .subscribeOn(Schedulers.io());
        return observable;
    }

    public static Observable<BaseResponse<QiniuTokenResult>> getUpToken(String userId) {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("userId", userId);

        String json = strMapToJson(paraMap);
        Map<String, String> headerMap = getHeaderMap(json, null);

        Observable<BaseResponse<QiniuTokenResult>> observable = getService().getUptoken(headerMap, json)
                .subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Sends an empty JSON object, so the request carries nothing beyond the headers that
     * getHeaderMap derives from it.
     */
    public static Observable<BaseResponse<AccountResult>> getAccountInfo() {
        Map<String, String> paraMap = new HashMap<>();
        String json = strMapToJson(paraMap);
        Map<String, String> headerMap = getHeaderMap(json, null);

        // unsubscribeOn(io) keeps disposal of the network call off the main thread, and observeOn
        // lets callers touch views directly.
        Observable<BaseResponse<AccountResult>> observable = getService().getAccountInfo(headerMap, json)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 查询未使用卡券数量
     */
    public static Observable<BaseResponse<Integer>> queryCouponNum() {
        Map<String, String> paraMap = new HashMap<>();
        String json = strMapToJson(paraMap);

        Map<String, String> headerMap = getHeaderMap(json, null);
        // Uses the @Url method, so the full address is the coupon base URL from ConstantsUtils
        // followed by URL_COUPON_URL.
        Observable<BaseResponse<Integer>> observable = getService().
                queryActivedCount(ConstantsUtils.getInstance().getMineCouponUrl() + URL_COUPON_URL, headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


}
