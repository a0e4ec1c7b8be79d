/*
 * Single-argument boolean test; GeneratorRegistry wraps its special-type check in one.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface ValuePredicate<T> {
    boolean test(T value);
}
