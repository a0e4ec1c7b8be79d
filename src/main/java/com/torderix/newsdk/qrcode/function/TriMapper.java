/*
 * Functional interface that maps three independently typed arguments to one result of type Z.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface TriMapper<T, R, V, Z> {
    Z map(T first, R second, V third);
}
