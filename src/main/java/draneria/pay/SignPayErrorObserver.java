/*
 * Handles a failed sign-pay-channel request. When the manager holds a signPayCallback, a 0010 code
 * with tokenValid false re-invokes signUnionApp with the two stored strings and that callback; any
 * other code goes to callback.error. With no callback, the message is shown as a short toast
 * instead.
 */
package draneria.pay;

import android.widget.Toast;

import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;

import draneria.api.ErrorConsumer;

public class SignPayErrorObserver extends ErrorConsumer<Throwable> {
    private final QrCodeManager qrCodeManager;
    /**
     * Kept only to rebuild the original call's arguments, in order, if handleTokenError re-invokes
     * signUnionApp.
     */
    private final String retryParam1;
    private final String retryParam2;

    public SignPayErrorObserver(QrCodeManager qrCodeManager, String param1, String param2) {
        this.qrCodeManager = qrCodeManager;
        this.retryParam1 = param1;
        this.retryParam2 = param2;
    }

    @Override
    public void showError(String code, String msg) {
        if (this.qrCodeManager.signPayCallback != null) {
            if (this.qrCodeManager.handleTokenError(code, "signUnionApp", OnSignPayChannelResultCallBack.class, new Object[]{this.retryParam1, this.retryParam2, this.qrCodeManager.signPayCallback})) {
                this.qrCodeManager.signPayCallback.error(code, msg);
            }
        } else {
            Toast.makeText(TJMetroSdk.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }

    }
}
