package draneria.pay;

import com.torderix.draneria.bwtinterface.OnTripPayResultCallBack;

import draneria.api.ErrorConsumer;

/**
 * On token error 0010 the tripPay call is replayed with the same argument and callback instead of
 * reporting the error.
 */
public class TripPayErrorObserver extends ErrorConsumer<Throwable> {
    private final QrCodeManager qrCodeManager;
    private final String retryArg;
    private final OnTripPayResultCallBack callback;

    public TripPayErrorObserver(QrCodeManager qrCodeManager, String arg1, OnTripPayResultCallBack callback) {
        this.qrCodeManager = qrCodeManager;
        this.retryArg = arg1;
        this.callback = callback;
    }

    @Override
    public void showError(String code, String msg) {
        if (this.qrCodeManager.handleTokenError(code, "tripPay", OnTripPayResultCallBack.class, new Object[]{this.retryArg, this.callback})) {
            this.callback.error(code, msg);
        }
    }
}
