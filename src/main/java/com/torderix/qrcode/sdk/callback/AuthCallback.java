package com.torderix.qrcode.sdk.callback;

/**
 * 授权回调
 */
public interface AuthCallback {

    /**
     * 授权接口回调
     *
     * @param result   授权结果
     * @param desc     授权结果描述
     * @param authData 授权相关数据
     */
    void onAuthResult(String result, String desc, String authData);
}
