/*
 * Sends JSON POST requests for React Native code. The ReadableMap becomes a plain map, the listed
 * fields are AES-encrypted with a new key for each request, and the map is serialized. Headers are
 * then derived from that JSON and that key. Calls run on the io scheduler and deliver results on
 * the Android main thread.
 */
package com.torderix.metro.reactnative.api;

import android.text.TextUtils;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.reactnative.CommRNManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.facebook.react.bridge.ReadableMap;
import com.hjy.encryption.Aes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.Map;

public class RNApi extends BaseApi {

    private static final String TAG = "RNApi";

    private static RNService getService() {
        return BaseApi.getService(RNService.class);
    }

    private static RNNoneHeaderService getNoneHeaderService() {
        return BaseApi.getNoneHeaderService(RNNoneHeaderService.class);
    }

    private static String appendUrl(String tailPath) {
        String realUrl;
        if (TextUtils.isEmpty(tailPath)) {
            tailPath = "";
        } else if (tailPath.startsWith("http://") || tailPath.startsWith("https://")) {
            return tailPath;
        } else if (tailPath.startsWith("/")) {
            tailPath = tailPath.substring(1);
        }
        realUrl = CommRNManager.getInstance().getServerDomain() + tailPath;
        return realUrl;
    }

    public static Observable<BaseResponse> reactRequest(String url, ReadableMap map) {
            Map<String, Object> params = map.toHashMap();
            String processKey = HttpReqParamUtil.genAesKey();
            // Encryption happens before serializing, so the body and the headers built from it
            // carry the encrypted values. The "enctyptFiled" entry itself stays in the body.
            enctyptFiled(params, params.get("enctyptFiled"), processKey);
            String jsonObj = mapToJson(params);
            Map<String, String> headerMap = getHeaderMap(jsonObj, processKey);
            return RNApi.getService().reactRequest(appendUrl(url), headerMap, jsonObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> reactCustomHeaderRequest(String url, ReadableMap map, ReadableMap headerMap) {
            Map<String, Object> params = map.toHashMap();
            String processKey = HttpReqParamUtil.genAesKey();
            enctyptFiled(params, params.get("enctyptFiled"), processKey);
            String jsonObj = mapToJson(params);
            // Headers are layered as defaults, then request-derived headers, then caller headers.
            // A later layer overwrites an earlier header with the same name, so caller headers
            // win.
            Map<String, String> tempHeaderMap = HttpReqManager.getInstance().getDefaultHeaders();

            Map<String,String> reqHeaderMap = getHeaderMap(jsonObj, processKey);
            if (reqHeaderMap != null && !reqHeaderMap.isEmpty()) {
                Iterator it = reqHeaderMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    tempHeaderMap.put((String) entry.getKey(), (String) entry.getValue());
                }
            }

            if (headerMap != null && !headerMap.toHashMap().isEmpty()) {
                Iterator it = headerMap.toHashMap().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    tempHeaderMap.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }

            // Uses the service variant fetched through getNoneHeaderService and passes it the
            // fully merged header map.
            return RNApi.getNoneHeaderService().reactRequest(appendUrl(url), tempHeaderMap, jsonObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param enctyptFiled 需要加密的字段如：“password,key”多个字段用逗号分开
     */
    private static void enctyptFiled(Map<String, Object> params, Object enctyptFiled, String processKey) {
        // Does nothing unless the field list is a non-empty String.
        if (!(enctyptFiled instanceof String)) {
            return;
        }
        String enctyptFiledStr = (String) enctyptFiled;
        if (TextUtils.isEmpty(enctyptFiledStr)) {
            return;
        }
        String[] enctyptFileds = enctyptFiledStr.split(",");
        for (String item : enctyptFileds) {
            // Names are split on commas without trimming, so "password, key" looks up " key". A
            // named value that is not a String throws ClassCastException.
            String temp = (String) params.get(item);
            params.put(item, Aes.encryptByECBPKCS5(temp, processKey));
        }
    }

}
