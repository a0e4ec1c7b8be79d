/*
 * Functional interface that maps seven independently typed arguments to one result of type Z.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface SevenArgMapper<T, R, V, W, X, Y, S, Z> {
    Z map(T first, R second, V third, W fourth, X fifth, Y sixth, S seventh);
}
