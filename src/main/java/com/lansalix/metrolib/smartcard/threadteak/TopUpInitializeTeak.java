/*
 * Calls topUpInitialize for the given TopupCardModel on a background thread. The reply, cast to
 * TopUpInitializeWSResult, is posted as a TopUpInitializeEvent on the main thread.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.TopUpInitializeEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.TopUpInitializeWSResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 
  * @ClassName: TopUpInitializeTeak
  * @Description: 初始化圈存接口
  *
 */
public class TopUpInitializeTeak extends AsyncTask<TopupCardModel, Void, Object>{

	@Override
	protected void onPreExecute() {
		
	}
	@Override
	protected Object doInBackground(TopupCardModel... params) {
		try {
			// Only the first model is used.
			if( params != null && params.length >0 )
			{
				return  SmartCardWsManager.getInstance().topUpInitialize(params[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Reached with no argument or after an exception, so subscribers then get an event
		// wrapping null.
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		EventBus.getDefault().post(new TopUpInitializeEvent((TopUpInitializeWSResult)result));
		cancel(true);
	}
}
