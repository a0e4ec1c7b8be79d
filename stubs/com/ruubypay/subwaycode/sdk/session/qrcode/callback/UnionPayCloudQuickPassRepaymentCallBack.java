// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

public interface UnionPayCloudQuickPassRepaymentCallBack {
    void onSuccess();

    void onFailure(int code, String message);
}
