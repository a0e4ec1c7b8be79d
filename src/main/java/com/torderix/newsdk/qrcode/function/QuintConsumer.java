/*
 * Functional interface that accepts five independently typed arguments and returns nothing.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface QuintConsumer<T, R, V, W, X> {
    void accept( T first, R second, V third, W fourth, X fifth);
}
