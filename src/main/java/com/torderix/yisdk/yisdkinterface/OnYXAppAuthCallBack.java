package com.torderix.yisdk.yisdkinterface;

/**
 * Asks the app to authorize the YX ride-code SDK for a user; the app answers through the apply
 * callback.
 */
public interface OnYXAppAuthCallBack {

    void onAppAuth(String memberId, String accessToken, String userId, String serviceScope, OnYXAuthApplyCallBack applyCallBack);
}
