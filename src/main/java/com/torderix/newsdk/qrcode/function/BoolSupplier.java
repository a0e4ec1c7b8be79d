/*
 * Functional interface that supplies a boolean and takes no input arguments.
 */
package com.torderix.newsdk.qrcode.function;

@FunctionalInterface
public interface BoolSupplier {
    boolean getAsBoolean();
}
