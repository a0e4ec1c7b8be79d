/*
 * Declares the Retrofit endpoints used by CommonBizApi. Each method POSTs a prebuilt JSON string
 * as the body, with a caller-supplied header map, to a path relative to the service's base URL. It
 * returns an RxJava Observable wrapping a BaseResponse, and the call runs only when that
 * Observable is subscribed. The caller builds both the headers and the body, so nothing is added
 * at this level.
 */
package com.torderix.metro.basebiz.api;

import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CommonBizService {

    @POST("app/user/getUserInfo")
    Observable<BaseResponse<RefreshUserResultInfo>> refreshUserInfo(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/home/getModuleInfoForV3")
    Observable<BaseResponse<List<ModuleGroupV3>>> getModuleGroupForV3(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * Shares its path with getModuleGroupForV3; the two differ only in the element type the
     * response list is parsed into.
     */
    @POST("app/home/getModuleInfoForV3")
    Observable<BaseResponse<List<ModuleInfo>>> getModuleInfoByPageUrl(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/user/loginOut")
    Observable<BaseResponse> logout(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/user/modifyUserInfo")
    Observable<BaseResponse> modifyUserInfo(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/suggestion/getUpToken")
    Observable<BaseResponse<QiniuTokenResult>> getUptoken(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/user/token/update")
    Observable<BaseResponse<UserTokenResult>> refreshToken(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/dynamic/getParams")
    Observable<BaseResponse<DynamicParamsResult>> getDynamicParams(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/clientmag/version/upgrade/queryConfiguration")
    Observable<BaseResponse<RouteResult>> getRouteConfiguration(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * Both fingerprint endpoints receive the touch_device_id that CommonBizApi encrypts with a
     * per-call AES key.
     */
    @POST("app/user/bindingDeviceByFingerprint")
    Observable<BaseResponse> bindFingerPrint(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("app/user/loginByFingerprint")
    Observable<BaseResponse<LoginResultInfo>> loginByFingerPrint(@HeaderMap Map<String, String> headers, @Body String body);
}
