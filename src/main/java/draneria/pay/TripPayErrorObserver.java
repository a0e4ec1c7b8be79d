/*
 * Reports a failed trip payment to the callback, unless handleTokenError takes it over. When
 * tokenValid is false and the code is 0010, tripPay is re-invoked through the session with the
 * same travel id and callback, and no error is reported.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnTripPayResultCallBack;

import draneria.api.ErrorConsumer;

public class TripPayErrorObserver extends ErrorConsumer<Throwable> {
    private final QrCodeManager qrCodeManager;
    private final String travelId;
    private final OnTripPayResultCallBack callback;

    public TripPayErrorObserver(QrCodeManager qrCodeManager, String travelId, OnTripPayResultCallBack callback) {
        this.qrCodeManager = qrCodeManager;
        this.travelId = travelId;
        this.callback = callback;
    }

    @Override
    public void showError(String code, String msg) {
        if (this.qrCodeManager.handleTokenError(code, "tripPay", OnTripPayResultCallBack.class, new Object[]{this.travelId, this.callback})) {
            this.callback.error(code, msg);
        }
    }
}
