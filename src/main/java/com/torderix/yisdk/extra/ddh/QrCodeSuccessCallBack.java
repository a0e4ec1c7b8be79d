/*
 * Success callback that receives the QR code as an Android Bitmap.
 */
package com.torderix.yisdk.extra.ddh;

import android.graphics.Bitmap;

public interface QrCodeSuccessCallBack {
    void onReceive(Bitmap bitmap);
}
