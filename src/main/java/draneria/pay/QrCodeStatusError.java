/*
 * Handles errors for the operation named queryQrCodeStatus. showError first passes the error code,
 * that name and the callback to QrCodeManager.handleTokenError, and forwards the code and message
 * to the callback only when that call returns true.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnQrCodeStatusCallBack;
import draneria.api.ErrorConsumer;

public class QrCodeStatusError extends ErrorConsumer<Throwable> {

    public final QrCodeManager client;
    public final OnQrCodeStatusCallBack callback;

    public QrCodeStatusError(QrCodeManager qrCodeManager, OnQrCodeStatusCallBack qrCodeStatusCallBack) {
        this.client = qrCodeManager;
        this.callback = qrCodeStatusCallBack;
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        if (QrCodeManager.handleTokenError(this.client, errorCode, "queryQrCodeStatus", OnQrCodeStatusCallBack.class, new Object[]{this.callback})) {
            this.callback.error(errorCode, errorMsg);
        }
    }
}
