// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.session.qrcode.callback;

import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPGetMatchedRecordResBean;
import java.util.ArrayList;

public interface QueryMatchedRecordsListCallBack {
    void onSuccess(ArrayList<RPGetMatchedRecordResBean> records);

    void onFailure(int code, String message);
}
