package draneria.pay;

import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;

import draneria.api.ErrorConsumer;

/**
 * Handles a failed signing request, giving the token handler a chance to retry first.
 */
public class SignPayChannelErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final String channelCode;
    public final String signParams;
    public final OnSignPayChannelResultCallBack callback;

    public SignPayChannelErrorCallback(QrCodeManager service, String channelCode, String signParams, OnSignPayChannelResultCallBack callback) {
        this.service = service;
        this.channelCode = channelCode;
        this.signParams = signParams;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // The method name and the original arguments let the manager repeat the call; the caller's
        // error callback runs only when this returns true.
        if (QrCodeManager.handleTokenError(service, errorCode, "signPayChannel",
                OnSignPayChannelResultCallBack.class, new Object[]{channelCode, signParams, callback})) {
            callback.error(errorCode, message);
        }
    }
}
