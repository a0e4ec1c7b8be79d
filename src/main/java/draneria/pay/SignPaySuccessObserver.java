/*
 * Notifies the manager's shared signPayCallback of success, reading it when the result arrives; if
 * none is set, nothing happens.
 */
package draneria.pay;

import com.torderix.draneria.entity.BaseResponseEntity;

import draneria.api.ResponseConsumer;

public class SignPaySuccessObserver extends ResponseConsumer<BaseResponseEntity> {
    private final QrCodeManager qrCodeManager;

    public SignPaySuccessObserver(QrCodeManager qrCodeManager) {
        this.qrCodeManager = qrCodeManager;
    }

    @Override
    public void handleResult(BaseResponseEntity response) {
        if (this.qrCodeManager.signPayCallback != null) {
            this.qrCodeManager.signPayCallback.success();
        }

    }
}
