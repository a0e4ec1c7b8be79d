/*
 * Callback reporting a successful door opening with type, flags and time.
 */
package com.torderix.yisdk.extra.ddh;

public interface OnServiceBlueToothTaskListener {
    void OpenDoorSuccess(String type, boolean isWithOut, boolean isQrCode, long openTime);
}
