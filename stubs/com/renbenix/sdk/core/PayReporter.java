// Stand-in for the renbenix pay SDK's usage reporter (analytics of an SDK no registry serves): it only logs which
// pay mode the user took; nothing is sent.
package com.renbenix.sdk.core;

import com.renbenix.sdk.util.SdkLog;

public class PayReporter {

    public void report(String appId, String payMode, String errorCode, String errorMsg) {
        SdkLog.debug("PayReporter", appId + " " + payMode + (errorCode == null ? "" : " " + errorCode + " " + errorMsg));
    }
}
