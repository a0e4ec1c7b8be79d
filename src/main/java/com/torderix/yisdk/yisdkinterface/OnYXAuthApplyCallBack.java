package com.torderix.yisdk.yisdkinterface;

/**
 * The app's signed answer to a YX SDK auth request: auth string, response sign, sign algorithm.
 */
public interface OnYXAuthApplyCallBack {

    /**
     * The app calls this to give its answer to one onAppAuth request.
     */
    void needAuthCallBack(String statusCode, String cityCode, String phone);
}
