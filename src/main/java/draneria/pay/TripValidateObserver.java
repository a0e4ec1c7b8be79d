/*
 * Completes the trip-check stage of requestQrCodeData. On success it cancels the timeout and
 * builds the code from the entity captured when the check started. It then clears the stored trip
 * error, saves the result as JSON under QRCODETRIPAUTH along with the current time in the
 * draneria_ridecode preferences, and takes the result's build count as the new total.
 */
package draneria.pay;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;
import com.torderix.draneria.entity.TripValidateResult;

import draneria.api.ResponseConsumer;
import draneria.api.SdkUtils;

public class TripValidateObserver extends ResponseConsumer<BaseResponseEntity<TripValidateResult>> {
    private final QrCodeManager qrCodeManager;
    private final QRCodeDataEntity qrEntity;

    @Override
    public void handleResult(BaseResponseEntity<TripValidateResult> response) {
        // Removing the timeout first keeps timeoutTask from switching to offline mode and
        // re-requesting after the code has already been built.
        this.qrCodeManager.mainHandler.removeCallbacks(this.qrCodeManager.timeoutTask);
        this.qrCodeManager.buildQrCode(this.qrEntity);
        // With the error cleared, the next delivered response repeats the trip check only when the
        // network is available and offline mode is off.
        SdkUtils.putRideCode("QRCODETRIPERROR", "");
        SdkUtils.putRideCode("QRCODETRIPAUTH", JSON.toJSONString(response.getResultData()));
        long millis = System.currentTimeMillis();
        if (TJMetroSdk.getInstance().getContext() != null) {
            SdkUtils.putPref(TJMetroSdk.getInstance().getContext(), "draneria_ridecode", "QRCODETRIPAUTHTIME", millis);
        }
        SdkUtils.putRideCodeInt("QRCODETOTALCOUNT", response.getResultData().getBuildCount());
    }

    public TripValidateObserver(QrCodeManager qrCodeManager, QRCodeDataEntity qrEntity) {
        this.qrCodeManager = qrCodeManager;
        this.qrEntity = qrEntity;
    }
}
