// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

public interface QueryQrCodeBusinessStatusCallBack {
    void onSuccess(boolean open);

    void onFailure(int code, String message);
}
