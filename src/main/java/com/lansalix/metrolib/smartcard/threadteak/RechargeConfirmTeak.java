/*
 * Sends a finished top-up to the server for confirmation on a background thread. It first logs the
 * model's amounts, TACs and center serial number. The Boolean returned by rechargeConfirm is not
 * posted or stored anywhere by onPostExecute.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.torderix.metro.logger.Logger;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;

public class RechargeConfirmTeak extends AsyncTask<TopupCardModel, Void, Boolean> {

	@Override 
	protected Boolean doInBackground(TopupCardModel... params) 
	{
		try {
			// With no model passed, or when logging or the server call throws, the task yields
			// false.
			if( params != null && params.length>0 )
			{
				// The logging calls byteToInt and byteToHexString on TopUpMONEY, OldMONEY, TAC and
				// TAC2. Any of these that throws skips the confirmation entirely.
				Logger.d("i", new StringBuffer()
						.append("TopUpMONEY（充值金额） :"+AByteArray.byteToInt(params[0].TopUpMONEY))
						.append(",beforeBALANCE（充值前余额）:"+params[0].beforeBALANCE)
						.append(",afterBALANCE（充值后余额）:"+params[0].afterBALANCE)
						.append(",OldMONEY（圈存旧余额）："+AByteArray.byteToInt(params[0].OldMONEY))
						.append(",TAC1:"+AByteArray.byteToHexString(params[0].TAC))
						.append(",TAC2:"+AByteArray.byteToHexString(params[0].TAC2))
						.append(",centerNo(中心授权流水号):"+params[0].centerNo)
						.toString());
				
				return SmartCardWsManager.getInstance().rechargeConfirm(params[0]);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	protected void onPreExecute() 
	{
		
	}
	@Override
	protected void onPostExecute(Boolean result) {
		cancel(true);
	}
}
