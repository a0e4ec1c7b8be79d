/*
 * Implements the outside-QR listener, with both getQrCode overloads doing nothing.
 */
package com.torderix.yisdk.extra.ddhnew;

import com.shmetro.library.listener.OnOutSideGetQrCodeListener;

public class MyOnOutSideGetQrCodeListener implements OnOutSideGetQrCodeListener {
    public void getQrCode(int payType) {

    }

    public void getQrCode(int payType, boolean isEmpty) {

    }
}
