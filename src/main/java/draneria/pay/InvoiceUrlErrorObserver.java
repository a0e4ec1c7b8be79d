/*
 * Reports a failed invoice-URL request to the callback unless handleTokenError takes it over; when
 * tokenValid is false and the code is 0010, getInvoiceUrl is re-invoked through the session with
 * the same callback and no error is reported.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnGetInvoiceUrlCallBack;

import draneria.api.ErrorConsumer;

public class InvoiceUrlErrorObserver extends ErrorConsumer<Throwable> {
    private final QrCodeManager qrCodeManager;
    private final OnGetInvoiceUrlCallBack callback;

    public InvoiceUrlErrorObserver(QrCodeManager qrCodeManager, OnGetInvoiceUrlCallBack callback) {
        this.qrCodeManager = qrCodeManager;
        this.callback = callback;
    }

    @Override
    public void showError(String code, String msg) {
        if (this.qrCodeManager.handleTokenError(code, "getInvoiceUrl", OnGetInvoiceUrlCallBack.class, new Object[]{this.callback})) {
            this.callback.error(code, msg);
        }
    }
}
