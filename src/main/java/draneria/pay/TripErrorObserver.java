/*
 * Handles a failed trip check started by requestQrCodeData. Four-character codes other than 0001
 * and 9999 are stored under QRCODETRIPERROR, so the next delivered response re-runs the trip check
 * even offline. Every code then goes to handleRefreshError.
 */
package draneria.pay;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.api.ApiException;

import draneria.api.ErrorConsumer;
import draneria.api.SdkUtils;

public class TripErrorObserver extends ErrorConsumer<Throwable> {
    private final QrCodeManager qrCodeManager;

    @Override
    public void showError(String code, String msg) {
        if (code.length() == 4 && !"0001".equals(code) && !"9999".equals(code)) {
            ApiException exception = new ApiException(code, msg);
            SdkUtils.putRideCode("QRCODETRIPERROR", JSON.toJSONString(exception));
        }

        this.qrCodeManager.handleRefreshError(code, msg);
    }

    public TripErrorObserver(QrCodeManager qrCodeManager) {
        this.qrCodeManager = qrCodeManager;
    }
}
