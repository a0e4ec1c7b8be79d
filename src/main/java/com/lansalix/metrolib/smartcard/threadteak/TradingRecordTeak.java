/*
 * Requests trip or transaction records from the server on a background thread. The reply is posted
 * as a TradingRecordEvent.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.TradingRecordEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TradingRecordResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 
  * @ClassName: TradingRecordTeak
  * @Description: 获取行程/交易详情请求
  *
 */
public class TradingRecordTeak extends AsyncTask<String, Void, Object>
{
	@Override
	protected void onPreExecute() 
	{
		
	}
	@Override
	protected Object doInBackground(String...params) 
	{
		// Needs at least two arguments, passed to tradingRecord in the same order. Unlike the
		// sibling tasks, nothing here catches exceptions.
		return SmartCardWsManager.getInstance().tradingRecord(params[0], params[1]);
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		EventBus.getDefault().post(new TradingRecordEvent((TradingRecordResult)result));
		cancel(true);
	}
}
