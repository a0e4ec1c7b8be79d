package com.torderix.sdk.core.support.result;

/**
 * Four values handed back by the session checks of this SDK's older half, read as value (passed),
 * arg2, arg3 and arg4.
 */
public class AuthResult<A, B, C, D> {
    public final A value;
    public final B arg2;
    public final C arg3;
    public final D arg4;

    public AuthResult(A value, B arg2, C arg3, D arg4) {
        this.value = value;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }
}
