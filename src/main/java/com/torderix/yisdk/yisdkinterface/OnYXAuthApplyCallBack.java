package com.torderix.yisdk.yisdkinterface;

/**
 * The app's answer to an authorization request: the authorization data, token and signing
 * algorithm, or three empty strings when it could not authorize.
 */
public interface OnYXAuthApplyCallBack {

    void needAuthCallBack(String authData, String token, String signAlgorithms);
}
