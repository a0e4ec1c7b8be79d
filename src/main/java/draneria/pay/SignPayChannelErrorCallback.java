/*
 * Error handler for the sign-pay-channel request. It passes the request name, the callback type
 * and the arguments {rideChannelId, payChannelId, callback} to QrCodeManager.handleTokenError, and
 * forwards the error code and message to the callback only when that returns true.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;

import draneria.api.ErrorConsumer;

public class SignPayChannelErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final String rideChannelId;
    public final String payChannelId;
    public final OnSignPayChannelResultCallBack callback;

    public SignPayChannelErrorCallback(QrCodeManager service, String rideChannelId, String payChannelId, OnSignPayChannelResultCallBack callback) {
        this.service = service;
        this.rideChannelId = rideChannelId;
        this.payChannelId = payChannelId;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // The argument order follows the constructor's, leaving out the manager itself.
        if (QrCodeManager.handleTokenError(service, errorCode, "signPayChannel",
                OnSignPayChannelResultCallBack.class, new Object[]{rideChannelId, payChannelId, callback})) {
            callback.error(errorCode, message);
        }
    }
}
