package com.torderix.newsdk.qrcode.business.tuple;

/**
 * Three values handed back together; the rule-sync failure reads them as errorCode, message, key.
 */
public class ResultTriple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;
    public final A errorCode;
    public final B message;
    public final C key;

    public ResultTriple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
        // errorCode, message and key always equal first, second and third; they are names only,
        // not separate data.
        this.errorCode = first;
        this.message = second;
        this.key = third;
    }
}
