/*
 * Copies the resultStatus, result and memo entries of a raw string map into read-only fields and
 * exposes them through getters and toString.
 */
package torderix.com.bwtonpay.api.entity;

import android.text.TextUtils;

import java.util.Map;

public class AlipayResult {

    private String memo;
    private String resultStatus;
    private String result;

    /**
     * A null map leaves all three fields null, a missing key leaves its field null, and any other
     * key is ignored; TextUtils.equals also copes with a null key.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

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
        return "AlipayResult{" +
                "memo='" + memo + '\'' +
                ", resultStatus='" + resultStatus + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
