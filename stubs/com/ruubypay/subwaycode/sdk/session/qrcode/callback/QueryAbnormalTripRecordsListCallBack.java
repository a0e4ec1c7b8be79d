// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPAbnormalTripRecordResBean;
import java.util.ArrayList;

public interface QueryAbnormalTripRecordsListCallBack {
    void onSuccess(ArrayList<RPAbnormalTripRecordResBean> records);

    void onFailure(int code, String message);
}
