/*
 * Success handler for removing a payment channel: it clears the stored ride code through SdkUtils,
 * then reports success to the caller.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnUnSignPayChannelResultCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import draneria.api.ResponseConsumer;
import draneria.api.SdkUtils;

public class UnSignPayChannelCallback extends ResponseConsumer {

    public final OnUnSignPayChannelResultCallBack callback;

    public UnSignPayChannelCallback(QrCodeManager service, OnUnSignPayChannelResultCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {
        BaseResponseEntity<Void> baseResponse = (BaseResponseEntity<Void>) value;
        // Runs before success, so whatever it clears is already gone when the caller's success
        // handler fires.
        SdkUtils.clearRideCode();
        callback.success();
    }
}
