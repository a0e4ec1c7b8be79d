// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
// Asked for the code data the app fetches from its own server.
package com.shmetro.library.listener;

public interface OnOutSideGetQrCodeListener {
    void getQrCode(int payType);

    void getQrCode(int payType, boolean isEmpty);
}
