/*
 * Success handler for a trip detail request: it treats the response as a BaseResponseEntity of
 * TripDetailEntity and hands its result data straight to the caller's callback.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetTripRecordRecordCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.TripDetailEntity;

import draneria.api.ResponseConsumer;

public class GetTripRecordDetailCallback extends ResponseConsumer {

    public final OnGetTripRecordRecordCallBack callback;

    public GetTripRecordDetailCallback(QrCodeManager service, OnGetTripRecordRecordCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Object value) {
        // The generic cast is unchecked, so a mismatched result data type fails with
        // ClassCastException at the success call, not at this cast.
        BaseResponseEntity<TripDetailEntity> response = (BaseResponseEntity<TripDetailEntity>) value;
        callback.success(response.getResultData());

    }
}
