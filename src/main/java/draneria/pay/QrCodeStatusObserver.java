/*
 * Saves the QR-code business-open state as JSON under the user key OPENSTATE, then passes its
 * opened flag and open time to the callback. The QrCodeManager argument is not kept.
 */
package draneria.pay;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.bwtinterface.OnQrCodeStatusCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QrCodeBusinessStateEntity;

import draneria.api.ResponseConsumer;
import draneria.api.SdkUtils;

public class QrCodeStatusObserver extends ResponseConsumer<BaseResponseEntity<QrCodeBusinessStateEntity>> {
    private final OnQrCodeStatusCallBack statusCallback;

    @Override
    public void handleResult(BaseResponseEntity<QrCodeBusinessStateEntity> response) {
        QrCodeBusinessStateEntity state = response.getResultData();
        String json = JSON.toJSONString(state);
        // The stored JSON is written before the callback runs, so the saved state is already
        // current when the caller is notified.
        if (json != null) {
            SdkUtils.putUserString("OPENSTATE", json);
        }

        this.statusCallback.success(state.isQrCodeBusinessOpened(), state.getQrCodeOpenTime());
    }

    public QrCodeStatusObserver(QrCodeManager qrCodeManager, OnQrCodeStatusCallBack callback) {
        this.statusCallback = callback;
    }
}
