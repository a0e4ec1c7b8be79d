/*
 * Functional interface that supplies a value of type T and takes no arguments.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
