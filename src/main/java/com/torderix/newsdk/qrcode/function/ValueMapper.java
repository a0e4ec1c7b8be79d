/*
 * Single-argument mapping function; signWithUserSecret uses one to choose the signer id.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface ValueMapper<T, Z> {
    Z apply(T value);
}
