/*
 * Reads a contactless transit card over IsoDep on a background thread and posts the result as a
 * ReadIsoDepEvent on the main thread. It first checks the card with OneCartoonCmdConfig, then
 * reads its data into an IDCard. In mode 4 it also reads the transaction proof and compares the
 * balance with the expected post-top-up value. On a mismatch it gets a card challenge, asks the
 * server for a block MAC and sends the application block command. The outcome is written back into
 * the caller's TopupCardModel.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfig;
import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.event.ReadIsoDepEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 
  * @ClassName: ReadIsoDepTeak
  * @Description: 异步读取IsoDep卡片，结果通过ReadIsoDepEvent发出
  *
 */
public class ReadIsoDepTeak  extends AsyncTask<Void, Void, IDCard>{

	private String TAG = "ReadIsoDepTeak";
	private IsoDep isoDep;
	/**
	 * Only 1 and 4 are handled. Any other value falls out of both branches after readCard, so the
	 * task yields null even though the card was read.
	 */
	private int processON;
	private ApduConfig isoCmdConfig = null;
	/**
	 * Used only in mode 4. TransactionNumber, money and beforeBALANCE are read from it;
	 * BlockRandomNumber, isBlock and sessionNo are written into it for the caller.
	 */
	private TopupCardModel topupCardModel;

	/***
	 * 
	 * @param isoDep
	 * @param processON:1是读卡；4是读卡后校验充值结果并按需应用锁卡
	 * @param topupCardModel 充值校验及锁卡需要使用的参数;
	 */
	public ReadIsoDepTeak(IsoDep isoDep,int processON, TopupCardModel topupCardModel){
		this.isoDep = isoDep;
		this.processON = processON;
		this.topupCardModel = topupCardModel;
	}
	
	@Override
	protected void onPreExecute () 
	{
	}
	@Override
	protected IDCard doInBackground(Void... params) 
	{
		boolean result = false;
		IDCard card = null;
		try {
			// Closing before connect resets a stale handle, and the finally block closes the tag
			// after every run.
			if(!isoDep.isConnected()){
				isoDep.close();
				isoDep.connect();
			}
			
			try {
				card = new IDCard();
				card.ID = AByteArray.byteToHexString(isoDep.getTag().getId());
				card.TYPE = 2;

				isoCmdConfig = new ApduConfig(isoDep);

				boolean isOK =  OneCartoonCmdConfig.isOneCartoon(isoCmdConfig, card);
				if(!isOK){
					LogUtils.e("一卡通验证失败！");
					// Returns a non-null card that carries only ID and TYPE, so subscribers must
					// not read an unverified card as a full read.
					return card;
				}
				OneCartoonCmdConfig.readCard(isoCmdConfig, card);
						
				if ( processON == 1 )
				{
					return card;
				}
				else if (processON == 4)
				{
					//读取交易明细灰钱凭证
					card.TransactionNumber = topupCardModel.TransactionNumber;
					OneCartoonCmdConfig.getTransactionProve(isoCmdConfig, card);

					//判断是否灰钱，是否先进行应用锁卡请求
					if( Integer.parseInt(card.BALANCE) ==topupCardModel.money*100+topupCardModel.beforeBALANCE)
					{
						return card;
					}
					else
					{
						//读取卡片挑战数
						result = OneCartoonCmdConfig.getCHALLENGE(isoCmdConfig, card);
						if ( result )
						{
							topupCardModel.BlockRandomNumber = card.BlockRandomNumber;
	                        //应用锁卡请求
							Map<String, String> map = new HashMap<String, String>();
							map = SmartCardWsManager.getInstance().reqApplicationBlockMac(topupCardModel);
							// A value above 0 means the MAC request failed. A missing "result" key
							// makes parseInt throw, which ends in null.
							if ( Integer.parseInt(map.get("result")) > 0)
							{
								LogUtils.e(TAG,"-------------->请求锁卡MAC失败");
								return card;
							}
							else
							{
								//应用锁卡命令
								String macStr = map.get("mac");
								card.APPLICATION_BLOCK_MAC = AByteArray.hexToByte(macStr).getBytes();
								LogUtils.i("-------->"+AByteArray.byteToHexString(card.APPLICATION_BLOCK_MAC));
								if (!OneCartoonCmdConfig.APPLICATION_BLOCK(isoCmdConfig, card))
								{
									LogUtils.e(TAG, "-------------->应用锁卡失败");
									return card;
								}
								else
								{
									// Set only after the block command succeeds, so isBlock stays
									// unchanged on every earlier failure path.
									topupCardModel.isBlock = 1;
									topupCardModel.sessionNo = map.get("sessionNo");
									return card;
								}
							}
						}
						else {
							return card;
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e("ReadIsoDepTeak", "读卡指令：---->false");
				e.printStackTrace();
			}
		} catch (Exception e) {
			LogUtils.e("ReadIsoDepTeak", "IsoDep连接异常!");
			e.printStackTrace();
		}finally{
			try {
				isoDep.close();
			} catch (Exception e) {
				LogUtils.e("ReadIsoDepTeak", "IsoDep关闭异常!");
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception or an unhandled processON.
		return null;
	}
	@Override
	protected void onPostExecute (IDCard result) 
	{
		// Runs on the main thread and posts even when the result is null.
		EventBus.getDefault().post(new ReadIsoDepEvent(result));
		cancel(true);
	}
}
