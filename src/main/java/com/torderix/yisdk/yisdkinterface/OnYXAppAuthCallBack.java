package com.torderix.yisdk.yisdkinterface;

/**
 * Registered by the app; the YX SDK asks it to sign an auth request and answers through the
 * apply callback.
 */
public interface OnYXAppAuthCallBack {

    /**
     * The result goes back only through onAppAuthCallBack, never as a return value.
     */
    void onAppAuth(String memberId, String accessToken, String userId, String serviceScope,
                   OnYXAuthApplyCallBack onAppAuthCallBack);
}
