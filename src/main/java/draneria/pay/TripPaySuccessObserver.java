/*
 * Calls the callback's success for any delivered response, without looking at its body; the
 * QrCodeManager constructor argument is not kept.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnTripPayResultCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import draneria.api.ResponseConsumer;

public class TripPaySuccessObserver extends ResponseConsumer<BaseResponseEntity> {
    private final OnTripPayResultCallBack callback;

    @Override
    public void handleResult(BaseResponseEntity response) {
        this.callback.success();
    }

    public TripPaySuccessObserver(QrCodeManager qrCodeManager, OnTripPayResultCallBack callback) {
        this.callback = callback;
    }
}
