/*
 * Error handler for the unsign-pay-channel request. It passes the request name, the callback type
 * and the arguments {rideChannelId, payChannelId, callback} to QrCodeManager.handleTokenError.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnUnSignPayChannelResultCallBack;

import draneria.api.ErrorConsumer;

public class UnSignPayChannelErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final String rideChannelId;
    public final String payChannelId;
    public final OnUnSignPayChannelResultCallBack callback;

    public UnSignPayChannelErrorCallback(QrCodeManager service, String rideChannelId, String payChannelId,
                                  OnUnSignPayChannelResultCallBack callback) {
        this.service = service;
        this.rideChannelId = rideChannelId;
        this.payChannelId = payChannelId;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // Only a true result lets the error reach the caller; on false, callback.error is never
        // called for this failure.
        if (QrCodeManager.handleTokenError(service, errorCode, "unSignPayChannel",
                OnUnSignPayChannelResultCallBack.class, new Object[]{rideChannelId, payChannelId, callback})) {
            callback.error(errorCode, message);
        }
    }
}
