/*
 * Error handler for the all-pay-channel-list request. It passes the request name, callback type
 * and an argument array holding only the callback to QrCodeManager.handleTokenError.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetAllPayChannelListCallBack;

import draneria.api.ErrorConsumer;

public class GetAllPayChannelListErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final OnGetAllPayChannelListCallBack callback;

    public GetAllPayChannelListErrorCallback(QrCodeManager service, OnGetAllPayChannelListCallBack callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // Only a true result forwards the code and message; false suppresses callback.error
        // entirely.
        if (QrCodeManager.handleTokenError(service, errorCode, "getAllPayChannelList",
                OnGetAllPayChannelListCallBack.class, new Object[]{callback})) {
            callback.error(errorCode, message);
        }
    }
}
