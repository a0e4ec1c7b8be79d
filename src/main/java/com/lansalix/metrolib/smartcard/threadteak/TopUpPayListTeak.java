/*
 * Fetches one page of online-payment orders for a user and card on a background thread. The
 * isSelect flag chooses which of two server queries runs. The result is cast to TopUpPayWsResult
 * and posted as a TopUpPayListEvent.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.TopUpPayListEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 
  * @ClassName: TopUpPayListTeak
  * @Description: 根据用户ID获取在线支付订单列表
  *
 */
public class TopUpPayListTeak extends AsyncTask<Void, Void, Object>{
	/**
	 * 用户ID
	 */
	private String userid;
	/**
	 * 开始页面
	 */
	private int start;
	/**
	 * 页面大小
	 */
	private int pageLength;
	/**
	 * 卡号
	 */
	private String cardno;
	/**
	 * 【库存充值订单，查询卡里订单】  TRUE:查询卡里订单
	 */
	private boolean isSelect;
	/***
	 * 【库存充值订单】
	 * @param userid
	 * @param start
	 * @param pageLength
	 * @param cardno
	 */
	public TopUpPayListTeak(String userid,int start,int pageLength,String cardno)
	{
		// This constructor leaves isSelect false, so the task always runs reqPayListWs.
		this.userid = userid;
		this.start = start;
		this.pageLength = pageLength;
		this.cardno = cardno;
	}
	/***
	 * 【库存充值订单，查询卡里订单】
	 * @param userid
	 * @param start
	 * @param pageLength
	 * @param cardno
	 * @param isSelect TRUE:查询卡里订单；FALSE:库存充值订单
	 */
	public TopUpPayListTeak(String userid,int start,int pageLength,String cardno , boolean isSelect)
	{
		this.userid = userid;
		this.start = start;
		this.pageLength = pageLength;
		this.cardno = cardno;
		this.isSelect = isSelect;
	}
	
	@Override
	protected void onPreExecute() 
	{
		
	}
	@Override
	protected Object doInBackground(Void... params) 
	{
		try {
			// true runs reqSelectPayListWs and false runs reqPayListWs. Both receive the same
			// userid, start, pageLength and cardno.
			if(isSelect )
			{
				return SmartCardWsManager.getInstance().reqSelectPayListWs(userid, start, pageLength, cardno); 
			}
			else
			{
				return SmartCardWsManager.getInstance().reqPayListWs(userid, start, pageLength, cardno); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception the event is still posted, wrapping null, so subscribers must handle
		// a missing result.
		return null;
	}
	@Override 
	protected void onPostExecute(Object result) 
	{
		EventBus.getDefault().post(new TopUpPayListEvent((TopUpPayWsResult)result));
		cancel(true);
	}
}
