/*
 * Success handler that unwraps a BaseResponseEntity and passes its result data, as a raw List, to
 * the caller's trip-list callback.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetTripRecordListCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import java.util.List;

import draneria.api.ResponseConsumer;

public class GetTripRecordListCallback extends ResponseConsumer {

    public final OnGetTripRecordListCallBack callback;

    public GetTripRecordListCallback(QrCodeManager service, OnGetTripRecordListCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {
        BaseResponseEntity response = (BaseResponseEntity) value;
        // A result that is not a List throws ClassCastException; null result data reaches the
        // callback as null.
        callback.success((List) response.getResultData());

    }
}
