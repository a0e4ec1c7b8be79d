/*
 * Builds and sends the ride-code requests. Each static method puts its arguments into a string
 * map, turns that map into a JSON string, gets headers from the inherited getHeaderMap for that
 * same string, and passes both to the matching RideCodeService method. Every returned Observable
 * subscribes on RxJava's IO scheduler, so the network call runs off the calling thread. No
 * observeOn is applied, so callers choose the thread that receives results.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘车码服务接口集合
 */

public class RideCodeApi extends BaseApi {
    /**
     * Fetches the service through the inherited getService on each call; every wrapper below goes
     * through this method instead of keeping its own reference.
     */
    public static RideCodeService getRideCodeService() {
        return getService(RideCodeService.class);
    }

    /**
     * 首次获取二维码
     *
     * @param serviceId
     * @param uerType
     * @return
     */
    public static Observable<BaseResponse<QrCodeResult>> getRideQrCode(String serviceId, String uerType) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", serviceId);
        map.put("user_type", uerType);
        // The body is serialized before the headers are built because getHeaderMap is given the
        // exact string that will be sent; every method here passes null as its second argument.
        String contentStr = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(contentStr, null);
        // subscribeOn only decides where the work starts; with Retrofit's RxJava adapter the
        // request is sent on subscription, not when this method returns.
        return getRideCodeService().getRideQrCode(headMap, contentStr).subscribeOn(Schedulers.io());
    }

    /**
     * 预校验接口
     *
     * @param serviceId
     * @param uerType
     * @return
     */
    public static Observable<BaseResponse<ValidateResult>> preValidate(String serviceId, String uerType) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", serviceId);
        map.put("user_type", uerType);
        String contentStr = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(contentStr, null);
        return getRideCodeService().preValidate(headMap, contentStr).subscribeOn(Schedulers.io());
    }

    /**
     * 行程校验接口
     *
     * @param serviceId
     * @param tripValidateCode
     * @return
     */
    public static Observable<BaseResponse<TripValidateResult>> tripValidate(String serviceId, String tripValidateCode) {
        Map<String, String> map = new HashMap<>();
        map.put("service_id", serviceId);
        map.put("user_type", tripValidateCode);
        String contentStr = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(contentStr, null);
        // The reply is typed as TripValidateResult; the body uses the same two keys as
        // preValidate.
        return getRideCodeService().tripValidate(headMap, contentStr).subscribeOn(Schedulers.io());
    }

    /**
     * SDK 鉴权接口
     *
     * @param appid
     * @param version
     * @param user_id
     * @param timestamp
     * @param nonce
     * @param random
     * @param sequence
     * @return
     */
    public static Observable<BaseResponse<SignResult>> sdkAuth(String appid, String version, String user_id, String timestamp,
                                                               String nonce, String random, String sequence) {
        // All seven arguments go into the body unchanged. A HashMap keeps no insertion order, so
        // the put order here does not fix the key order in the JSON.
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("version", version);
        map.put("user_id", user_id);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("random", random);
        map.put("sequence", sequence);
        String contentStr = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(contentStr, null);
        return getRideCodeService().sdkAuth(headMap, contentStr).subscribeOn(Schedulers.io());
    }

    /**
     * SDK 用户注册接口
     *
     * @param userId
     * @return
     */
    public static Observable<BaseResponse> registerUser(String userId) {
        Map<String, String> map = new HashMap<>();
        // This method sends the id under the camelCase key userId, unlike the snake_case keys used
        // elsewhere in this class.
        map.put("userId", userId);
        String content = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(content, null);
        return getRideCodeService().registerUser(headMap, content).subscribeOn(Schedulers.io());
    }

    /**
     * SDK 用户注册接口
     *
     * @param user_id
     * @return
     */
    public static Observable<BaseResponse> registerUserV2(String user_id, String openCity) {
        // Sends user_id and open_city to the same register endpoint as registerUser. Both return a
        // raw BaseResponse, so no typed data is read from the reply.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("open_city", openCity);
        String content = strMapToJson(map);
        Map<String, String> headMap = getHeaderMap(content, null);
        map.put("userId", user_id);
        return getRideCodeService().registerUser(headMap, content).subscribeOn(Schedulers.io());
    }

}
