/*
 * Immutable result with one boolean flag, set only through the constructor.
 */
package com.torderix.metro.basebiz.event;

public class FingerPrintDisableResult {
   public final boolean isSucced;

    public FingerPrintDisableResult(boolean isSucced) {
        this.isSucced = isSucced;
    }
}
