/*
 * Tops up a transit card over NFC on a background thread. It reconnects the IsoDep, reads the card
 * and checks its CID against the requested model, then initialises the load. It obtains MAC2 and a
 * timestamp from the server, runs the circle-deposit command, and rereads the balance to judge the
 * outcome. Each branch writes a result code and message into a string map, using the codes listed
 * in the class comment, and an unexpected balance jump triggers an attempt to block the card with
 * a server-issued MAC. onPostExecute turns the map into a CreditForLoadResult, treating a null map
 * as code 4, and posts it as a CreditForLoadEvent.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfig;
import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.event.CreditForLoadEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.CreditForLoadResult;
import com.lansalix.metrolib.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值操作
 * result:
 * 0：成功
 * 1：充值失败
 * 2：卡号不一致
 * 3：初始化充值失败
 * 4：服务器连接异常
 * 7：圈存失败
 * 8：读充值后余额失败
 * 9：暂不支持
 * 10:卡被锁
 * 11:其他统一异常
 * 12:TAC与确认TAC失败
 * 13:充值后金额没变
 * 14:充值后金额跳变
 * 50:连接卡片失败
 */
public class CreditForLoadTeak extends AsyncTask<TopupCardModel, Void, Map<String, String>> {
    /**
     * The caller supplies this connection to the tapped card, and this task closes it once
     * doInBackground has finished with it.
     */
    private IsoDep isoDep;
    /**
     * Built in each run around isoDep and used for every card command that follows.
     */
    private ApduConfig isoCmdConfig = null;
    private String TAG = "CreditForLoadTeak";


    public CreditForLoadTeak(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Map<String, String> doInBackground(final TopupCardModel... params) {
        // Starts empty. Each branch below sets result and msg, and the server calls may replace
        // the whole map with their own.
        Map<String, String> backMap = new HashMap<>();
        // Set as soon as the card has been credited, so that an exception after that point still
        // reports 8 or 14 instead of the generic code 4.
        String loadedResult = null;
        try {
            // The task reconnects only when the tag is not already connected, closing it first to
            // reset the session. Any failure here ends the task with code 50 before any card
            // command is sent.
            if (!isoDep.isConnected()) {
                isoDep.close();
                isoDep.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                isoDep.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            backMap.put("result", "50");
            backMap.put("msg", "充值中不要移动卡片,请重新贴卡！");
            return backMap;
        }
        try {
            // A missing model gives code 1 without touching the card.
            if (params != null && params.length > 0) {
                TopupCardModel topupCard = params[0];
                IDCard idCard = new IDCard();
                idCard.TYPE = 2;
                //得到卡片UID
                idCard.ID = AByteArray.byteToHexString(isoDep.getTag().getId());
                isoCmdConfig = new ApduConfig(isoDep);
                // Cards that fail this check get code 9. For the others, readCard fills idCard and
                // sets ReadState.
                if (OneCartoonCmdConfig.isOneCartoon(isoCmdConfig, idCard)) {
                    OneCartoonCmdConfig.readCard(isoCmdConfig, idCard);
                    if (idCard.ReadState) {
                        // Only industryCardType 1 goes on to the top-up. Any other type gets code
                        // 11.
                        if(idCard.industryCardType == 1){
                            // 判断CID是否一致
                            if (topupCard.CID.equals(idCard.CID)) {
                                //设置充值金额
                                getPayCharge(idCard, topupCard.money);

                                // getPayCharge has just written the amount in cents into
                                // idCard.TopUpMONEY. Copying it back makes the server request
                                // carry the same bytes the card will be asked to load.
                                topupCard.TopUpMONEY = idCard.TopUpMONEY;
                                //设置终端号
                                idCard.TerminalNumber = topupCard.TerminalNumber;
                                //圈存初始化
                                if (OneCartoonCmdConfig.initializeForLoad(isoCmdConfig, idCard)) {
                                    // Copies the card's reply to the load initialisation into the
                                    // model that validationMAC sends to the server.
                                    topupCard.OldMONEY = idCard.OldMONEY;
                                    topupCard.TransactionNumber = idCard.TransactionNumber;
                                    topupCard.RandomNumber = idCard.RandomNumber;
                                    topupCard.MAC1 = idCard.MAC1;
                                    //获取MAC2
                                    backMap = SmartCardWsManager.getInstance().validationMAC(topupCard);
                                    // A positive server result aborts with the server's own map
                                    // and message, before the card is credited. A missing or
                                    // non-numeric result throws while loadedResult is still null,
                                    // so the task ends as code 4.
                                    if (Integer.parseInt(backMap.get("result")) > 0) {
                                        return backMap;
                                    } else {
                                        idCard.MAC2 = AByteArray.hexToByte(backMap.get("mac2")).getBytes();
                                        topupCard.MAC2 = idCard.MAC2;
                                        // dataTime is split into its first 8 hex characters for
                                        // the date and the next 6 for the time. A value shorter
                                        // than 14 characters throws before the deposit and ends as
                                        // code 4.
                                        String dt = backMap.get("dataTime");
                                        idCard.CreditDate = AByteArray.hexToByte(dt.substring(0, 8)).getBytes();
                                        idCard.CreditTime = AByteArray.hexToByte(dt.substring(8, 14)).getBytes();
                                        topupCard.centerNo = backMap.get("centerNo");

                                        LogUtils.e(TAG, "开始圈存");

                                        // Failure of the deposit command gives code 7. The card
                                        // balance has not been read back at that point.
                                        if (OneCartoonCmdConfig.circleDeposit(isoCmdConfig, idCard)) {
                                            // From here on the card may hold the new money, so the
                                            // fallback code becomes 8.
                                            loadedResult = "8";
                                            topupCard.TAC = idCard.TAC;
                                            LogUtils.e(TAG, "圈存完成。");
                                            // getBALANCE fills idCard.BALANCE, and a failure here
                                            // gives code 8.
                                            if (OneCartoonCmdConfig.getBALANCE(isoCmdConfig, idCard)) {
                                                // BALANCE is in cents. An empty or non-numeric value
                                                // throws here and ends up as result 8.
                                                topupCard.afterBALANCE = Integer.parseInt(idCard.BALANCE);
                                                LogUtils.e(TAG, "------------->充值后金额(BALANCE)：" + (TextUtils.isEmpty(idCard.BALANCE) ? "---" : (Integer.parseInt(idCard.BALANCE) / 100.0)) + "  充值后金额(afterBALANCE):" + topupCard.afterBALANCE);
                                                // Clears the block flag and session so the model
                                                // shows no block unless the jump branch below blocks
                                                // the card successfully.
                                                topupCard.isBlock=0;
                                                topupCard.sessionNo="";
                                                // Balances are in cents and money is in whole units,
                                                // hence the factor of 100. For example, with before
                                                // 1000 and money 50, an after balance of 6000 means
                                                // success, 1000 gives code 13, and anything else,
                                                // such as 5500, is treated as a jump (code 14).
                                                if (topupCard.afterBALANCE == topupCard.beforeBALANCE) {
                                                    LogUtils.e(TAG, "充值后金额没变");
                                                    backMap.put("result", "13");
                                                    backMap.put("msg", "充值后金额没变");
                                                } else if ((topupCard.afterBALANCE-topupCard.money*100) == topupCard.beforeBALANCE){
                                                    // getTransactionProve reads the confirming TAC2. If
                                                    // it fails, TAC2 is left null and the task carries
                                                    // on instead of aborting.
                                                    if (!OneCartoonCmdConfig.getTransactionProve(isoCmdConfig, idCard)) {
                                                        topupCard.TAC2 = null;
                                                    } else {
                                                        LogUtils.e(TAG, "确认TAC成功。");
                                                        topupCard.TAC2 = idCard.TAC2;
                                                    }
                                                    // TAC或确认TAC任一有效即视为成功
                                                    if ((topupCard.TAC != null && topupCard.TAC.length != 0
                                                            && !"00000000".equals(AByteArray.byteToHexString(topupCard.TAC)))
                                                            || (topupCard.TAC2 != null && topupCard.TAC2.length != 0
                                                            && !"00000000".equals(AByteArray.byteToHexString(topupCard.TAC2)))
                                                    ) {
                                                        // If the first TAC is missing or all zeros, the
                                                        // valid TAC2 replaces it, so a successful top-up
                                                        // always reports a usable TAC.
                                                        if (topupCard.TAC == null || topupCard.TAC.length == 0
                                                                || "00000000".equals(AByteArray.byteToHexString(topupCard.TAC))
                                                        ) {
                                                            topupCard.TAC = topupCard.TAC2;
                                                        }
                                                        LogUtils.e(TAG, "------------->TAC：" + AByteArray.byteToHexString(topupCard.TAC));
                                                        LogUtils.e(TAG, "------------->TAC2：" + AByteArray.byteToHexString(topupCard.TAC2));


                                                        LogUtils.e(TAG, "------------->充值前金额：" + (topupCard.beforeBALANCE));
                                                        LogUtils.e(TAG, "------------->充值金额：" + (topupCard.money * 100));
                                                        LogUtils.e(TAG, "------------->中心授权流水号：" + (topupCard.centerNo));
                                                        backMap.put("result", "0");
                                                        backMap.put("msg", "充值成功");
                                                    } else {
                                                        LogUtils.e(TAG, "TAC与确认TAC失败。（充值可疑，余额增加）");
                                                        // Code 12 means the balance rose by the expected
                                                        // amount but neither TAC is usable.
                                                        backMap.put("result", "12");
                                                        backMap.put("msg", "TAC与确认TAC失败");
                                                    }
                                                } else {
                                                    LogUtils.e(TAG, "充值后金额跳变");
                                                    // The fallback becomes 14 so that an exception
                                                    // during the block attempt still reports the jump.
                                                    loadedResult = "14";
                                                    //金额异常时尝试锁卡
                                                    if (OneCartoonCmdConfig.getCHALLENGE(isoCmdConfig, idCard)) {
                                                        // The card's challenge random number is sent to
                                                        // reqApplicationBlockMac to obtain the block MAC.
                                                        topupCard.BlockRandomNumber = idCard.BlockRandomNumber;
                                                        // This call replaces backMap, but its result is only
                                                        // logged, because the map is cleared and set to 14
                                                        // afterwards whatever happens.
                                                        backMap = SmartCardWsManager.getInstance().reqApplicationBlockMac(topupCard);
                                                        if (Integer.parseInt(backMap.get("result")) > 0) {
                                                            LogUtils.e(TAG, "-------------->请求锁卡MAC失败");
                                                        } else {
                                                            idCard.APPLICATION_BLOCK_MAC = AByteArray.hexToByte(backMap.get("mac")).getBytes();
                                                            LogUtils.i("-------->" + AByteArray.byteToHexString(idCard.APPLICATION_BLOCK_MAC));
                                                            if (OneCartoonCmdConfig.APPLICATION_BLOCK(isoCmdConfig, idCard)) {
                                                                // isBlock and sessionNo are set only when the block
                                                                // command succeeds on the card.
                                                                topupCard.isBlock = 1;
                                                                topupCard.sessionNo= backMap.get("sessionNo");
                                                            } else {
                                                                LogUtils.e(TAG, "-------------->应用锁卡失败");
                                                            }
                                                        }
                                                    }
                                                    // Clears the server's fields so the caller sees only
                                                    // code 14, whether or not blocking worked.
                                                    backMap.clear();
                                                    backMap.put("result", "14");
                                                    backMap.put("msg", "充值后金额跳变");

                                                }
                                            } else {
                                                backMap.put("result", "8");
                                                backMap.put("msg", "充值完成，读充值后余额失败!");
                                                LogUtils.e(TAG, "充值完成，读充值后余额失败（02票卡损坏或票卡被取走）");
                                            }
                                        } else {
                                            backMap.put("result", "7");
                                            backMap.put("msg", "充值中不要移动卡片,请重新贴卡！");
                                            LogUtils.e(TAG, "圈存失败，卡操作错误返回NULL。");
                                        }
                                    }
                                } else {
                                    backMap.put("result", "3");
                                    backMap.put("msg", "充值异常，请重新贴卡继续充值！");
                                }
                            } else {
                                backMap.put("result", "2");
                                backMap.put("msg", "卡号不一致，请确认卡片后重试!");
                            }
                        }else{
                            backMap.put("result", "11");
                            backMap.put("msg", "充值异常，请确认卡片后重试!");
                            LogUtils.e(TAG, "充值异常，不是一卡通");
                        }
                    } else if (idCard.cardState == 1) {
                        // Code 10 is used when the read failed and cardState is 1. Every other
                        // read failure falls to code 11.
                        backMap.put("result", "10");
                        backMap.put("msg", "读卡失败(可能已被锁卡，请重试或前往客服中心处理！)");
                        LogUtils.e(TAG, "该卡已被锁卡，无法读取！");
                    } else {
                        backMap.put("result", "11");
                        backMap.put("msg", "充值异常，请确认卡片后重试!");
                        LogUtils.e(TAG, "充值异常，读卡出错");
                    }
                } else {
                    backMap.put("result", "9");
                    backMap.put("msg", "您贴的卡片卡种暂不支持，请核对！");
                    LogUtils.e(TAG, "一卡通验证失败！");
                }
            } else {
                backMap.put("result", "1");
                backMap.put("msg", "充值失败");
                LogUtils.e(TAG, "充值金额为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception before the deposit leaves backMap null, which onPostExecute reports as
            // code 4. After the deposit, the saved 8 or 14 is reported instead, so a credited card
            // is never shown as a connection failure.
            if (loadedResult != null) {
                backMap = new HashMap<>();
                backMap.put("result", loadedResult);
                backMap.put("msg", "14".equals(loadedResult) ? "充值后金额跳变" : "充值完成，读充值后余额失败!");
            } else {
            backMap = null;
            }
        }finally {
            try {
                // Runs after every attempt that got past connecting, so the next run has to
                // reconnect.
                isoDep.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return backMap;
    }

    @Override
    protected void onPostExecute(Map<String, String> backMap) {
        CreditForLoadResult result = new CreditForLoadResult();
        if (backMap != null) {
            // Every non-null map has a numeric result by this point. The task's own branches set
            // one, and any map that came from validationMAC was already parsed inside
            // doInBackground.
            result.setResult(Integer.parseInt(backMap.get("result")));
            result.setMsg(backMap.get("msg"));
        } else {
            result.setResult(4);
            result.setMsg("服务器连接异常");
        }
        EventBus.getDefault().post(new CreditForLoadEvent(result));
        cancel(true);
    }

    /**
     * Converts money in whole units to cents and copies the bytes from intToBytes, in order, into
     * the low end of the existing 4-byte TopUpMONEY. For example, 50 becomes 5000 (0x1388); if
     * intToBytes returns two bytes 13 88, they land in positions 2 and 3, and positions 0 and 1
     * keep their old values. A four-byte result replaces the array outright, and any other length
     * leaves it unchanged.
     */
    private void getPayCharge(IDCard idCard, int money) {
        byte[] tempbt = AByteArray.intToBytes(money * 100);
        switch (tempbt.length) {
            case 1:
                idCard.TopUpMONEY[3] = tempbt[0];
                break;
            case 2:
                idCard.TopUpMONEY[3] = tempbt[1];
                idCard.TopUpMONEY[2] = tempbt[0];
                break;
            case 3:
                idCard.TopUpMONEY[3] = tempbt[2];
                idCard.TopUpMONEY[2] = tempbt[1];
                idCard.TopUpMONEY[1] = tempbt[0];
                break;
            case 4:
                idCard.TopUpMONEY = tempbt;
                break;
        }
        LogUtils.e("充值金额------>" + AByteArray.byteToHexString(idCard.TopUpMONEY, " "));
    }
}
