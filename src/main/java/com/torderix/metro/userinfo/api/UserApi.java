package com.torderix.metro.userinfo.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile pages' calls on UserService; answers arrive on the main thread.
 */
public class UserApi extends BaseApi {

    /**
     * @param optType 4 when the code is for a new phone number
     */
    public static Observable<BaseResponse> sendVerifyCode(String userId, String mobile, String optType, String imgCode) {
        // These keys and their values match the send-code map built by the login UserApi.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mobile_phone", mobile);
        params.put("opt_type", optType);
        params.put("img_code", imgCode);
        String json = strMapToJson(params);
        // getHeaderMap takes the exact body string, so the headers and the body must come from
        // this one serialisation.
        return getService(UserService.class).sendCode(getHeaderMap(json, null), json)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
