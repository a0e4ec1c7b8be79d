package com.torderix.yisdk.yisdkinterface;

/**
 * The outcome of opening the ride-code service from a page.
 */
public interface OnOpenUserCallBack {

    /**
     * createUser posts this to the page as createUser with code "0000".
     */
    void onSuccess();

    void onFail(String code, String msg);
}
