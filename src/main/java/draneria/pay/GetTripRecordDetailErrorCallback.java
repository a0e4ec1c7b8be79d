/*
 * Error handler for the trip detail request. It gives QrCodeManager.handleTokenError the request
 * name, the callback type and the arguments {tripId, callback}, and reports the failure only when
 * that returns true.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetTripRecordRecordCallBack;

import draneria.api.ErrorConsumer;

public class GetTripRecordDetailErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final String tripId;
    public final OnGetTripRecordRecordCallBack callback;

    public GetTripRecordDetailErrorCallback(QrCodeManager service, String tripId,
                                     OnGetTripRecordRecordCallBack callback) {
        this.service = service;
        this.tripId = tripId;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // The argument order matches the constructor's, leaving out the manager.
        if (QrCodeManager.handleTokenError(service, errorCode, "getTripRecordDetail",
                OnGetTripRecordRecordCallBack.class, new Object[]{tripId, callback})) {
            callback.error(errorCode, message);
        }
    }
}
