/*
 * Single-argument callback with no result; generateAsync delivers a QrCodeResult through it.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface ValueConsumer<T> {
    void accept(T value);
}
