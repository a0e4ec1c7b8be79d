/*
 * Handles errors for the operation named openQrCodeBusiness. showError first passes the error
 * code, that name and the callback to QrCodeManager.handleTokenError. Only when that call returns
 * true are the code and message forwarded to the callback.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnOpenQrCodeBusinessCallBack;
import draneria.api.ErrorConsumer;

public class OpenQrCodeBusinessError extends ErrorConsumer<Throwable> {

    public final QrCodeManager client;
    public final OnOpenQrCodeBusinessCallBack callback;

    public OpenQrCodeBusinessError(QrCodeManager qrCodeManager, OnOpenQrCodeBusinessCallBack onOpenQrCodeBusinessCallBack) {
        this.client = qrCodeManager;
        this.callback = onOpenQrCodeBusinessCallBack;
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        if (QrCodeManager.handleTokenError(this.client, errorCode, "openQrCodeBusiness", OnOpenQrCodeBusinessCallBack.class, new Object[]{this.callback})) {
            this.callback.error(errorCode, errorMsg);
        }
    }

}
