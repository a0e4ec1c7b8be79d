/*
 * Wraps a string-keyed result map by copying its "resultStatus", "result" and "memo" entries into
 * read-only fields; a null map leaves all three null.
 */
package com.torderix.metro.cashier.api.entity;

import android.text.TextUtils;

import java.util.Map;

public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;


    /**
     * Reads resultStatus, result and memo from the raw result map.
     *
     * @param rawResult raw result map, may be null
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        // Other keys are ignored, and a key absent from the map leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "AlipayResult{" + "memo='" + memo + '\''
                + ", resultStatus='" + resultStatus + '\'' + ", result='"
                + result + '\'' + '}';
    }
}
