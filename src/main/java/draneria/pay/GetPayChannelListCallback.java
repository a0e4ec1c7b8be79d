/*
 * Success handler that unwraps a BaseResponseEntity and passes its result data, cast to a raw
 * List, to the caller's pay-channel-list callback.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetPayChannelListCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import java.util.List;

import draneria.api.ResponseConsumer;

public class GetPayChannelListCallback extends ResponseConsumer {

    public final OnGetPayChannelListCallBack callback;

    public GetPayChannelListCallback(QrCodeManager service, OnGetPayChannelListCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {

        BaseResponseEntity response = (BaseResponseEntity) value;
        // A non-List result data throws ClassCastException here; null is passed through unchanged.
        callback.success((List) response.getResultData());

    }
}
