package com.torderix.qrcode.sdk.callback;

/**
 * The implementation must invoke the callback with the authorization result.
 */
public interface AuthRequester {

    /**
     * 请求授权
     *
     * @param appid      应用id
     * @param token      token
     * @param message    消息
     * @param userSecret 用户密钥
     * @param callback   授权回调
     */
    void requestAuth(String appid, String token, String message, String userSecret, AuthCallback callback);
}
