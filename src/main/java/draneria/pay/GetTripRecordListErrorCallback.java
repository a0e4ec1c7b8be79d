/*
 * Error handler for the paged trip-list request. It passes the request name, the callback type and
 * the arguments {pageNo, pageSize, callback} to QrCodeManager.handleTokenError, and forwards the
 * error only when that returns true.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetTripRecordListCallBack;

import draneria.api.ErrorConsumer;

public class GetTripRecordListErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final int pageNo;
    public final int pageSize;
    public final OnGetTripRecordListCallBack callback;

    public GetTripRecordListErrorCallback(QrCodeManager service, int pageNo, int pageSize,
                                   OnGetTripRecordListCallBack callback) {
        this.service = service;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // pageNo and pageSize are autoboxed to Integer in this array, in constructor order, with
        // the callback last.
        if (QrCodeManager.handleTokenError(service, errorCode, "getTripRecordList",
                OnGetTripRecordListCallBack.class, new Object[]{pageNo, pageSize, callback})) {
            callback.error(errorCode, message);
        }
    }
}
