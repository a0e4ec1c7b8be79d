/*
 * Asks the server, off the main thread, whether a card ID gets a discount. It posts the reply,
 * cast to SmartCartDiscountModel, as a SmartCartDiscountEvent.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.SmartCartDiscountEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.SmartCartDiscountModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 
  * @ClassName: SmartCartDiscountTeak
  * @Description: 查询卡号ID是否有打折
  *
 */
public class SmartCartDiscountTeak extends AsyncTask<String, Void, Object>{
	
	@Override 
	protected Object doInBackground(String... params) 
	{
		// Expects at least one argument, the card ID; only the first is used. No exception is
		// caught here.
		return SmartCardWsManager.getInstance().reqDiscount(params[0]);
	}
	@Override
	protected void onPreExecute() 
	{
		
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		EventBus.getDefault().post(new SmartCartDiscountEvent((SmartCartDiscountModel)result));
		cancel(true);
	}
}
