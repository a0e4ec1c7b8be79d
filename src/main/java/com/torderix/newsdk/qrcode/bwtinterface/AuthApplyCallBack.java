/*
 * Single-method callback that hands back a code, message and token.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface AuthApplyCallBack {
    void needAuthCallBack(String code, String message, String token);
}
