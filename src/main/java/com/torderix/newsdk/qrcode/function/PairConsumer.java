/*
 * Two-argument callback with no result; the generators use it to report errors.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface PairConsumer<T, R> {
    void accept(T first, R second);
}
