/*
 * Functional interface that maps two typed arguments to one result of type Z.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface PairMapper<T, R, Z> {
    Z apply(T first, R second);
}
