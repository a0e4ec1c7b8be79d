/*
 * Success handler for setting the default payment channel; the response carries no data, so it
 * only signals success.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnSetDefaultPayChannelResultCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import draneria.api.ResponseConsumer;

public class SetDefaultPayChannelCallback extends ResponseConsumer {

    public final OnSetDefaultPayChannelResultCallBack callback;

    public SetDefaultPayChannelCallback(QrCodeManager service, OnSetDefaultPayChannelResultCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {
        BaseResponseEntity<Void> baseResponse = (BaseResponseEntity<Void>) value;
        // Success is reported whatever the response contains, as long as the value casts to
        // BaseResponseEntity.
        callback.success();

    }
}
