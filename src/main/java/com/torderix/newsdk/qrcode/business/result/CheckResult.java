package com.torderix.newsdk.qrcode.business.result;

/**
 * Four values handed back by the auth checks (a pair with two more). Callers read them by position (first..fourth) or
 * under the names of their role: passed/valid, error/errorCode/appId, fatal/needQrAuth/appKey,
 * needQrCodeAuth/appSecret.
 */
public class CheckResult<A, B, C, D> extends ResultPair<A, B> {
    public final A passed, valid;
    public final B error, errorCode, appId;
    public final C third, fatal, needQrAuth, appKey;
    public final D fourth, needQrCodeAuth, appSecret;

    /**
     * All names of a position hold one value, so passed and valid always equal first, and so on.
     * Which name to read depends on the check that built the result.
     */
    public CheckResult(A first, B second, C third, D fourth) {
        super(first, second);
        this.passed = this.valid = first;
        this.error = this.errorCode = this.appId = second;
        this.third = this.fatal = this.needQrAuth = this.appKey = third;
        this.fourth = this.needQrCodeAuth = this.appSecret = fourth;
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return "(" + first + ", " + second + ", " + third + ", " + fourth + ")";
    }
}
