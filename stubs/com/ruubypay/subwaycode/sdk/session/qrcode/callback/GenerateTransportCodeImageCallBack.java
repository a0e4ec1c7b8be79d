// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

import android.graphics.Bitmap;

import java.util.Map;

public interface GenerateTransportCodeImageCallBack {
    void onSuccess(Bitmap bitmap, long refreshTime);

    void onFailure(int code, String message, Map<String, String> retry);
}
