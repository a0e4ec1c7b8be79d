/*
 * Functional interface that supplies a String on each call and takes no arguments.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface StringSupplier {
    String get();
}
