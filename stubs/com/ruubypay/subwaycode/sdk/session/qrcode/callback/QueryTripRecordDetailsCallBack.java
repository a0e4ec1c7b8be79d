// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPTripRecordDetailsResBean;

public interface QueryTripRecordDetailsCallBack {
    void onSuccess(RPTripRecordDetailsResBean details);

    void onFailure(int code, String message);
}
