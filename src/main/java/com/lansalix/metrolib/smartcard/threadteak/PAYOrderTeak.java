/*
 * Creates a payment order on a background thread and posts a PAYOrderEvent carrying the result and
 * the pay type. UPPAY is sent to upPayOrder and WXPAY to wxPayOrder. Any other type, a missing
 * model or a thrown exception gives null, which is still posted.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.PAYOrderEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.UpPayOrderResult;
import com.lansalix.metrolib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PAYOrderTeak extends AsyncTask<TopupCardModel, Void, Object> {
    String payType;
    public PAYOrderTeak(String payType) {
        this.payType= payType;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(TopupCardModel... params) {
        try {
            if(params!=null&&params.length>0){
                LogUtils.i("paytype------>"+payType);
                if("UPPAY".equals(payType)){
                    return SmartCardWsManager.getInstance().upPayOrder(params[0]);
                }else if("WXPAY".equals(payType)){
                    return SmartCardWsManager.getInstance().wxPayOrder(params[0]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Results from both order calls are cast to UpPayOrderResult here, and a null passes
        // through the cast, so subscribers must expect a missing result.
        EventBus.getDefault().post(new PAYOrderEvent((UpPayOrderResult) result,payType));
        cancel(true);
    }

}
