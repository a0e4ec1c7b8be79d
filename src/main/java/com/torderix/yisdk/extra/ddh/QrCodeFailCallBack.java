/*
 * Failure callback receiving an error code and message, both as strings.
 */
package com.torderix.yisdk.extra.ddh;

public interface QrCodeFailCallBack {
    void onFail(String code, String message);
}
