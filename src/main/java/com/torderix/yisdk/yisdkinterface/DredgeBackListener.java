package com.torderix.yisdk.yisdkinterface;

/**
 * Answer of the app's user registration ("dredge") for the YX SDK.
 */
public interface DredgeBackListener {

    /**
     * isSuccess gives the outcome; the other strings are passed on as received.
     */
    void onResult(String dredgeStatus, boolean isSuccess, String errorCode, String errorMsg);
}
