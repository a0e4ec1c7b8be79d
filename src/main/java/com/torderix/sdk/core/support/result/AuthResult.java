package com.torderix.sdk.core.support.result;

/**
 * Four values handed back by the session and certificate checks, read as first (passed), second,
 * third and fourth.
 */
public class AuthResult<A, B, C, D> {
    /**
     * Set once in the constructor; any of them may be null.
     */
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public AuthResult(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
