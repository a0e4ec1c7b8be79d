/*
 * Success handler that casts the result to BaseResponseEntity and then calls the callback's
 * success method with no arguments. A result of another type throws ClassCastException before the
 * callback runs.
 */
package draneria.pay;

import com.torderix.draneria.bwtinterface.OnOpenQrCodeBusinessCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;
import draneria.api.ResponseConsumer;

public class OpenQrCodeBusinessSuccess extends ResponseConsumer {
    public final OnOpenQrCodeBusinessCallBack callback;

    @Override
    public void handleResult(Object obj) {
        BaseResponseEntity entity = (BaseResponseEntity) obj;
        this.callback.success();
    }

    public OpenQrCodeBusinessSuccess(QrCodeManager qrCodeManager, OnOpenQrCodeBusinessCallBack onOpenQrCodeBusinessCallBack) {
        this.callback = onOpenQrCodeBusinessCallBack;
    }

}
