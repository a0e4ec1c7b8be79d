/*
 * Persists wallet settings in one preference file, named by WALLET_SP_FILENAME, through SPUtil. It
 * stores the account list as a Gson JSON string, the chosen pay style as an int, and a flag for
 * showing the bank-list guide. Every read and write passes the same file name, and writes return
 * the boolean reported by SPUtil.
 */
package com.torderix.metro.wallet.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.entity.WalletUserAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * sp 存取工具
 *
 */

public class WalletSpUtil {

    private static final String WALLET_SP_FILENAME = "bwt_wallet";
    private static final String WALLET_SP_KEY_ACCOUNT = "wallet_account";
    private static final String WALLET_SP_KEY_BANK_LIST_GUIDE = "bank_list_guide";
    private static final String WALLET_SP_KEY_PAYSTYLE = "wallet_paystyle";

    //存储账户信息
    public static boolean saveAccounts(Context context, List<AccountResult.Accounts> accounts)  {
       Gson gson = new Gson();
        String jsonStr = gson.toJson(accounts);
        return put(context, WALLET_SP_KEY_ACCOUNT, jsonStr);
    }

    public static List<AccountResult.Accounts> getAccounts(Context context) {
        String jsonStr = SPUtil.getString(context, WALLET_SP_FILENAME, WALLET_SP_KEY_ACCOUNT);
        // Starting from an empty list means a missing or empty stored string yields an empty list
        // rather than null.
        List<AccountResult.Accounts> accounts = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            accounts = gson.fromJson(jsonStr, new TypeToken<List<WalletUserAccount>>() {
            }.getType());
        }
        return accounts;
    }

    /** 存取智能聚合支付方式*/
    public static boolean savePayStyle(Context context, int paystyle)  {
              return put(context, WALLET_SP_KEY_PAYSTYLE, paystyle);
    }
    //获取智能支付方式
    public static int getPayStyle(Context context) {
        // Returns the int stored by savePayStyle. When nothing was stored, the result is whatever
        // default SPUtil.getInt gives.
        return SPUtil.getInt(context, WALLET_SP_FILENAME, WALLET_SP_KEY_PAYSTYLE);
    }

    /**
     * Writes go through here so they target the same file that the reads use.
     */
    private static boolean put(Context context,String key, Object value) {
        return SPUtil.put(context, WALLET_SP_FILENAME, key, value);
    }

    /**
     * 获取银行卡列表引导是否显示
     */
    public static boolean getBankListGuideStatus(Context context) {
        // Defaults to true, so the guide shows until setShowBankListGuide stores false.
        return SPUtil.getBoolean(context, WALLET_SP_FILENAME, WALLET_SP_KEY_BANK_LIST_GUIDE, true);
    }

    public static boolean setShowBankListGuide(Context context, boolean isFirst) {
        return SPUtil.put(context, WALLET_SP_FILENAME, WALLET_SP_KEY_BANK_LIST_GUIDE, isFirst);
    }
}
