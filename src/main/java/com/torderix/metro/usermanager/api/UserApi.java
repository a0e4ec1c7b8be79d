/*
 * Builds the request bodies for the sign-in pages and sends them through UserService. Each public
 * method puts its fields into a map, turns it into one JSON string, and passes that string both to
 * getHeaderMap and as the POST body. It then hands the Retrofit Observable to onMain, so the
 * network work runs on IO and the answers are delivered on the Android main thread. Nothing is
 * sent until the caller subscribes.
 */
package com.torderix.metro.usermanager.api;

import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.usermanager.entity.DeviceInfoEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in calls of the login pages; answers arrive on the main thread.
 */
public class UserApi extends BaseApi {

    /**
     * A fresh lookup through BaseApi.getService on each call. No service instance is kept in this
     * class.
     */
    private static UserService service() {
        return getService(UserService.class);
    }

    /**
     * The single place where the threading of every call here is set. Work is subscribed on the IO
     * scheduler and observed on the main thread, so presenters can update views directly in their
     * consumers.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param optType 0 login, 1 register, 2 password, 4 change phone
     */
    public static Observable<BaseResponse> sendVerifyCode(String userId, String mobile, String optType, String imgCode) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mobile_phone", mobile);
        params.put("opt_type", optType);
        params.put("img_code", imgCode);
        String json = strMapToJson(params);
        // The same JSON string is passed to getHeaderMap and used as the body, so the headers and
        // the body are built from identical text.
        return onMain(service().sendCode(getHeaderMap(json, null), json));
    }

    public static Observable<BaseResponse> checkCode(String userId, String optType, String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("opt_type", optType);
        params.put("mobile_phone", mobile);
        params.put("code", code);
        String json = strMapToJson(params);
        // The fields match the sending call except img_code, which is dropped, and code, which
        // holds the digits the user typed.
        return onMain(service().checkCode(getHeaderMap(json, null), json));
    }

    public static Observable<BaseResponse<LoginResultInfo>> doLoginByCode(String mobile, String code, String deviceToken,
                                                                         String pushToken, String packageName, DeviceInfoEntity device) {
        // A Map<String, Object> is used with mapToJson, not strMapToJson, because device_info is a
        // DeviceInfoEntity object rather than a string.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile_phone", mobile);
        params.put("code", code);
        params.put("term_token", deviceToken);
        params.put("push_token", pushToken);
        params.put("package_name", packageName);
        // term_type is fixed to "0" here and in the password login, so both login routes report
        // the same terminal type.
        params.put("term_type", "0");
        params.put("device_info", device);
        String json = mapToJson(params);
        return onMain(service().loginByCode(getHeaderMap(json, null), json));
    }

    public static Observable<BaseResponse<LoginResultInfo>> doLoginByPwd(String mobile, String pwd, String deviceToken, String pushToken) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", mobile);
        params.put("password", pwd);
        params.put("term_token", deviceToken);
        params.put("push_token", pushToken);
        params.put("term_type", "0");
        String json = strMapToJson(params);
        // The password goes into the body as given; any trimming or length check happens before
        // this call, in PwdLoginPresenter.doLogin.
        return onMain(service().loginByPwd(getHeaderMap(json, null), json));
    }

    public static Observable<BaseResponse<Boolean>> checkRegistration(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", mobile);
        String json = strMapToJson(params);
        // The Boolean in the answer carries the server's registration status for this phone.
        return onMain(service().checkRegistration(getHeaderMap(json, null), json));
    }

    public static Observable<BaseResponse> initPwd(String mobile, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", mobile);
        params.put("password", pwd);
        String json = strMapToJson(params);
        return onMain(service().initPwd(getHeaderMap(json, null), json));
    }

    /**
     * The caller's map is sent unchanged, so its keys must already be the server's field names.
     */
    public static Observable<BaseResponse> modifyUserInfo(Map<String, String> params) {
        String json = strMapToJson(params);
        return onMain(service().modifyUserInfo(getHeaderMap(json, null), json));
    }
}
