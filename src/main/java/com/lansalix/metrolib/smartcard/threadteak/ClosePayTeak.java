/*
 * Asks the server to close a payment order on a background thread, then posts a ClosePayOrderEvent
 * carrying the result and the pay type. Only the UPPAY type reaches
 * SmartCardWsManager.closePayOrder. Any other type, a missing model or a thrown exception gives a
 * null result, and that null is still posted.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.ClosePayOrderEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.ClosePayOrderResult;
import com.lansalix.metrolib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ClosePayTeak extends AsyncTask<TopupCardModel, Void, Object> {
    /**
     * payType decides whether any request is sent, and reason is passed unchanged to
     * closePayOrder.
     */
    String payType,reason;

    public ClosePayTeak(String payType,String reason) {
        this.payType = payType;
        this.reason=reason;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(TopupCardModel... params) {
        try {
            if(params!=null&&params.length>0){
                if("UPPAY".equals(payType)){
                    LogUtils.i("paytype------>"+payType);
                    return SmartCardWsManager.getInstance().closePayOrder(params[0],reason);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result passes through the cast, so subscribers can receive a ClosePayOrderEvent
        // with no result.
        EventBus.getDefault().post(new ClosePayOrderEvent((ClosePayOrderResult) result,payType));
        cancel(true);
    }

}
