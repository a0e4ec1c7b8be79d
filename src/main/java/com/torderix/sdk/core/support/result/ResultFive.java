package com.torderix.sdk.core.support.result;

/**
 * Five values handed back together (the QR auth request: user, city, service scope, tag, key).
 */
public class ResultFive<A, B, C, D, E> {
    /**
     * Set once in the constructor; any of them may be null.
     */
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;
    public final E fifth;

    public ResultFive(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
