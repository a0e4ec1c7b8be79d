package com.torderix.newsdk.qrcode.business.result;

/**
 * Two values handed back together (a flag or code, and its message or payload).
 */
public class ResultPair<A, B> {
    public final A first;
    public final B second;

    /**
     * Either value may be null.
     */
    public ResultPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
