/*
 * Receives app id, app key, user id and error text, plus an AuthApplyCallBack to answer through.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface OnAppAuthCallBack {
    void onAppAuth(String appId, String appKey, String userId, String errorInfo, AuthApplyCallBack authApplyCallBack);
}
