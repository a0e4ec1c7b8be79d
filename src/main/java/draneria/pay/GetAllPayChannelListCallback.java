/*
 * Success handler that unwraps a BaseResponseEntity and passes its result data, as a raw List, to
 * the caller's all-channel-list callback.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetAllPayChannelListCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import java.util.List;

import draneria.api.ResponseConsumer;

public class GetAllPayChannelListCallback extends ResponseConsumer {

    public final OnGetAllPayChannelListCallBack callback;

    public GetAllPayChannelListCallback(QrCodeManager service, OnGetAllPayChannelListCallBack callback) {

        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {
        BaseResponseEntity response = (BaseResponseEntity) value;
        // Fails with ClassCastException if result data is not a List; null result data is passed
        // on as null.
        callback.success((List) response.getResultData());
    }
}
