package com.torderix.yisdk.yisdkinterface;

/**
 * The outcome of opening (dredging) the ride-code service for a user.
 */
public interface DredgeBackListener {

    void onResult(String dredgeStatus, boolean isSuccess, String errorCode, String errorMsg);
}
