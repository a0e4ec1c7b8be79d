// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask; billing, not served by any registry): no Alipay
// is reachable, so every payment answers unpaid (resultStatus 6001, the user left the cashier). Only a test's own
// call may make the next payment answer otherwise (answerNext).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> sNext;

    public PayTask(Activity activity) {
    }

    /** For tests: the answer of the next payV2 call. */
    public static synchronized void answerNext(Map<String, String> result) {
        sNext = result;
    }

    /**
     * This returns at once with no network call; the Alipay SDK blocks the calling thread here
     * until the user leaves its pages.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (sNext != null) {
                Map<String, String> next = sNext;
                sNext = null;
                return next;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
