package com.torderix.newsdk.qrcode.function;

/**
 * Supplies a long value on demand.
 */
public interface LongValueSupplier {
    /**
     * Returns a primitive long, so no boxing per call.
     */
    long getAsLong();
}
