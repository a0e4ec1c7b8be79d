/*
 * Parses the raw map once, in the constructor, into five read-only strings; a null map leaves all
 * of them null. The result string is split on '&' into key=value pairs, and only result_code and
 * auth_code are picked out. Pairs without '=' are skipped, and a later duplicate key overwrites an
 * earlier one.
 */
package torderix.com.bwtonpay.business.aliauthrealname;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's authorisation answer: resultStatus, memo, and result, a query string holding result_code and auth_code.
 * With removeBrackets, a value wrapped in braces ("{...}") is unwrapped.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                // Splits at the first '=', so a value may itself contain '='.
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = pair.substring(eq + 1);
                // The length check matters: a single quote character both starts and ends with a
                // quote, and substring(1, 0) would throw.
                if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                // Runs after the quote step, so "{abc}" in quotes ends as abc.
                if (removeBrackets && value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                String key = pair.substring(0, eq);
                if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("auth_code".equals(key)) {
                    authCode = value;
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
