/*
 * Holds the two fields of a raw payment result map, the values under the "resultStatus" and
 * "result" keys. Other keys are ignored. A null map leaves both fields null, and so does a map
 * that lacks a key.
 */
package com.renbenix.sdk.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付结果
 *
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {

        if (rawResult == null) {
            return;
        }

        String[] keyValues = rawResult.keySet().toArray(new String[]{});
        // parse data
        for (String key : keyValues) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // Example: status "1" and result "ok" give resultStatus={1};result={ok}.
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
