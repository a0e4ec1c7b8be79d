/*
 * Functional interface that consumes three independently typed arguments and returns nothing.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface TriConsumer<T, R, V> {
    void accept(T first, R second, V third);
}
