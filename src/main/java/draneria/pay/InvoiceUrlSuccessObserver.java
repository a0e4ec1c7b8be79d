/*
 * Turns a successful invoice-URL response into the URL string handed to the callback; the
 * QrCodeManager constructor argument is not kept.
 */
package draneria.pay;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.bwtinterface.OnGetInvoiceUrlCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;

import draneria.api.ResponseConsumer;

public class InvoiceUrlSuccessObserver extends ResponseConsumer<BaseResponseEntity<String>> {
    private final OnGetInvoiceUrlCallBack callback;

    @Override
    public void handleResult(BaseResponseEntity<String> response) {
        String json = response.getResultData();
        // The result data is itself a JSON text, parsed here and read for its h5Url field;
        // fastjson's getString gives null when the field is absent.
        this.callback.success(JSON.parseObject(json).getString("h5Url"));
    }

    public InvoiceUrlSuccessObserver(QrCodeManager qrCodeManager, OnGetInvoiceUrlCallBack callback) {
        this.callback = callback;
    }
}
