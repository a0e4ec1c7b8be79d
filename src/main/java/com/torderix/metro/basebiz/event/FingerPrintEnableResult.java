/*
 * Immutable result holding whether fingerprint use is enabled, fixed at construction.
 */
package com.torderix.metro.basebiz.event;

public class FingerPrintEnableResult {
    public final boolean isEnabled;

    public FingerPrintEnableResult(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
