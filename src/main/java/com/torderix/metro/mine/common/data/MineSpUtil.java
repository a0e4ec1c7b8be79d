/*
 * Stores wallet data and guide progress in two preference files through SPUtil. The wallet file
 * holds the bound account list as a JSON string and an integer pay style. The guide file keeps one
 * six-character string of '0'/'1' flags under a single key. Each guide name owns one position in
 * that string. saveNCGuideStatus sets one flag, getNCGuideStatus reads it, and isShowNCGuide and
 * setNcGuideShowed check or set all flags together.
 */
package com.torderix.metro.mine.common.data;

import android.content.Context;

import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;

import java.util.List;

public class MineSpUtil {

    private static final String HP_SP_FILENAME = "bwt_hp_sp";

    /**
     * Preference file for the wallet keys below; every write through put lands here.
     */
    private static final String WALLET_SP_FILENAME = "bwt_wallet";
    private static final String WALLET_SP_KEY_ACCOUNT = "wallet_account";
    private static final String WALLET_SP_KEY_PAYSTYLE = "wallet_paystyle";


    private static final String  SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    private static final String  KEY_NC_GUIDE = "key_nanchang_guide";
    /**
     * Guide names map to flag positions 0 to 5 in this declared order: station, time, live, mine,
     * userinfo, bankcard.
     */
    private static final String  KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String  KEY_NC_GUIDE_TIME = "guide_nc_time";
    private static final String  KEY_NC_GUIDE_LIVE = "guide_nc_live";
    private static final String  KEY_NC_GUIDE_MINE = "guide_nc_mine";
    public static final String  KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";
    public static final String  KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";



    /**
     * 存储 绑定的银行卡
     */
    public static boolean saveAccounts(Context context, List<AccountResult.Accounts> accounts) {
        // Gson turns the list into one JSON string, so the whole list is replaced on each save.
        return put(context, WALLET_SP_KEY_ACCOUNT, new Gson().toJson(accounts));
    }

    public static boolean savePayStyle(Context context, int payStyle) {
        return put(context, WALLET_SP_KEY_PAYSTYLE, payStyle);
    }

    public static int getPayStyle(Context context) {
        return SPUtil.getInt(context, WALLET_SP_FILENAME, WALLET_SP_KEY_PAYSTYLE);
    }

    private static boolean put(Context context, String key, Object value) {
        return SPUtil.put(context, WALLET_SP_FILENAME, key, value);
    }

    public static void saveNCGuideStatus(Context context, String gudieName){

        // A missing value defaults to "000000", meaning no guide has been recorded yet.
        String guideStatusStr = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");

        StringBuilder guideStatusSb = new StringBuilder(guideStatusStr);
        // A stored value of any other length is left untouched and nothing is written.
        if(guideStatusSb.length() != 6){
            return;
        }
        // For example, "000000" with KEY_NC_GUIDE_LIVE becomes "001000". An unknown name matches
        // no branch, and the string is written back unchanged.
        if(gudieName.equals(KEY_NC_GUIDE_STATION)){
            guideStatusSb.replace(0, 1, "1");
        }
        if(gudieName.equals(KEY_NC_GUIDE_TIME)){
            guideStatusSb.replace(1, 2, "1");
        }
        if(gudieName.equals(KEY_NC_GUIDE_LIVE)){
            guideStatusSb.replace(2,3,"1");
        }
        if(gudieName.equals(KEY_NC_GUIDE_MINE)){
            guideStatusSb.replace(3,4,"1");
        }
        if(gudieName.equals(KEY_NC_GUIDE_USERINFO)){
            guideStatusSb.replace(4,5,"1");
        }
        if(gudieName.equals(KEY_NC_GUIDE_BANKCARD)){
            guideStatusSb.replace(5,6,"1");
        }
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, guideStatusSb.toString());
    }
    public static boolean getNCGuideStatus(Context context, String gudieName){

        String guideStatusStr = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");

        // A malformed stored value reports every guide as still to be shown.
        if(guideStatusStr.length() != 6){
            return true;
        }
        // Returns true while the flag is still '0'. For example, "001000" gives false for the live
        // guide and true for the others.
        if(gudieName.equals(KEY_NC_GUIDE_STATION)){
            String substring = guideStatusStr.substring(0, 1);
            return  substring.equals("0");
        }
        if(gudieName.equals(KEY_NC_GUIDE_TIME)){
            String substring = guideStatusStr.substring(1, 2);
            return  substring.equals("0");
        }
        if(gudieName.equals(KEY_NC_GUIDE_LIVE)){
            String substring = guideStatusStr.substring(2, 3);
            return  substring.equals("0");
        }
        if(gudieName.equals(KEY_NC_GUIDE_MINE)){
            String substring = guideStatusStr.substring(3, 4);
            return  substring.equals("0");
        }
        if(gudieName.equals(KEY_NC_GUIDE_USERINFO)){
            String substring = guideStatusStr.substring(4, 5);
            return  substring.equals("0");
        }
        if(gudieName.equals(KEY_NC_GUIDE_BANKCARD)){
            String substring = guideStatusStr.substring(5, 6);
            return  substring.equals("0");
        }
        // Reached only for a name outside the six keys; such a name is treated as not needing
        // display.
        return false;
    }

    public static void setNcGuideShowed(Context context){
        // Marks all six guides as shown at once.
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }


    public static boolean isShowNCGuide(Context context){
        String guideStatusStr = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // True while at least one flag is still '0'; "111111" gives false.
        return guideStatusStr.contains("0");
    }

    /**
     * Maps an index to a guide name starting at position 1, so 0 gives the time guide and 3 gives
     * the userinfo guide. Any other index, negative ones included, gives the bankcard guide, and
     * the station guide is never returned.
     */
    public static String getNCNextGuideName(int index){
        switch (index) {
            case 0:
                return MineSpUtil.KEY_NC_GUIDE_TIME;
            case 1:
                return MineSpUtil.KEY_NC_GUIDE_LIVE;
            case 2:
                return MineSpUtil.KEY_NC_GUIDE_MINE;
            case 3:
                return MineSpUtil.KEY_NC_GUIDE_USERINFO;
            default:
                return MineSpUtil.KEY_NC_GUIDE_BANKCARD;
        }
    }
}
