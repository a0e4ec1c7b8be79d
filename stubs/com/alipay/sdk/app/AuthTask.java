// Stand-in for the Alipay auth SDK (com.alipay.sdk.app.AuthTask; sign-in service, not served by any registry): no
// Alipay is reachable, so every authorisation answers not done (resultStatus 6001). Only a test's own call may make
// the next one answer otherwise (answerNext).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> sNext;

    public AuthTask(Activity activity) {
    }

    /** For tests: the answer of the next authV2 call. */
    public static synchronized void answerNext(Map<String, String> result) {
        sNext = result;
    }

    /**
     * This returns at once with no network call; the Alipay SDK blocks the calling thread here
     * until the user leaves its pages.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        synchronized (AuthTask.class) {
            if (sNext != null) {
                Map<String, String> next = sNext;
                sNext = null;
                return next;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "授权未完成");
        return result;
    }
}
