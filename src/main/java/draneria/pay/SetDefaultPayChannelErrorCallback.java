/*
 * Error handler for setting the default payment channel. It sends the request name, the callback
 * type and the arguments {channelId, callback} to QrCodeManager.handleTokenError.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnSetDefaultPayChannelResultCallBack;

import draneria.api.ErrorConsumer;

public class SetDefaultPayChannelErrorCallback extends ErrorConsumer<Throwable> {
    public final QrCodeManager service;
    public final String channelId;
    public final OnSetDefaultPayChannelResultCallBack callback;

    public SetDefaultPayChannelErrorCallback(QrCodeManager service, String channelId,
                                      OnSetDefaultPayChannelResultCallBack callback) {
        this.service = service;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void showError(String errorCode, String message) {
        // callback.error runs only on a true result; on false the caller's callback is not told of
        // this error.
        if (QrCodeManager.handleTokenError(service, errorCode, "setDefaultPayChannel",
                OnSetDefaultPayChannelResultCallBack.class, new Object[]{channelId, callback})) {
            callback.error(errorCode, message);
        }
    }
}
