/*
 * Queries the state of a payment order on a background thread and posts a PAYOrderQueryEvent with
 * the result and the pay type. The first model and the pay type go to
 * SmartCardWsManager.orderPayOrder. A missing model or a thrown exception gives a null result,
 * which is still posted, so subscribers must handle an event without a result.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.PAYOrderQueryEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.PayOrderQueryResult;

import org.greenrobot.eventbus.EventBus;

public class PAYOrderQueryTeak extends AsyncTask<TopupCardModel, Void, Object> {
    String payType;
    public PAYOrderQueryTeak(String payType) {
        this.payType= payType;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(TopupCardModel... params) {
        try {
            if(params!=null&&params.length>0){
                return SmartCardWsManager.getInstance().orderPayOrder(params[0],payType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        EventBus.getDefault().post(new PAYOrderQueryEvent((PayOrderQueryResult) result,payType));
        cancel(true);
    }

}
