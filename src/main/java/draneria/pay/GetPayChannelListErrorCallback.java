/*
 * Error handler for the pay-channel-list request. It hands the request name, callback type and an
 * argument array containing only the callback to QrCodeManager.handleTokenError.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetPayChannelListCallBack;

import draneria.api.ErrorConsumer;

public class GetPayChannelListErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final OnGetPayChannelListCallBack callback;

    public GetPayChannelListErrorCallback(QrCodeManager service, OnGetPayChannelListCallBack callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // The caller hears about the error only when that check returns true.
        if (QrCodeManager.handleTokenError(service, errorCode, "getPayChannelList",
                OnGetPayChannelListCallBack.class, new Object[]{callback})) {
            callback.error(errorCode, message);
        }
    }
}
