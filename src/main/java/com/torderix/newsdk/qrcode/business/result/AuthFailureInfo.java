package com.torderix.newsdk.qrcode.business.result;

/**
 * A check result with a fifth value; the QR auth failure message reads its first four as
 * needSdkAuth, errorCode, errorMsg and key.
 */
public class AuthFailureInfo<A, B, C, D, E> extends CheckResult<A, B, C, D> {
    public final A needSdkAuth;
    public final B errorCode;
    public final C errorMsg;
    public final D key;
    public final E fifth;

    /**
     * Each named field holds the same value as its position in CheckResult; fifth has only its own
     * field.
     */
    public AuthFailureInfo(A first, B second, C third, D fourth, E fifth) {
        super(first, second, third, fourth);
        this.needSdkAuth = first;
        this.errorCode = second;
        this.errorMsg = third;
        this.key = fourth;
        this.fifth = fifth;
    }
}
