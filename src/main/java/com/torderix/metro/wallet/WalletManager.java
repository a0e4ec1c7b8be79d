/*
 * Holds static settings for the wallet module: deep-link route strings for wallet screens, a debug
 * flag, two recharge page URLs, a travel-list route name and an AI pay flag. Callers set values
 * through the static setters and read them back through the getters or fields. The fields are
 * plain statics with no synchronization, so a write on one thread is not guaranteed to be seen on
 * another without ordering outside this class.
 */
package com.torderix.metro.wallet;

import android.content.Context;

/**
 * 钱包模块路由
 */
public class WalletManager {

    /**
     * Public as well as wrapped by ismCloseAIPay and setmCloseAIPay, so it can be changed either
     * way; false until set.
     */
    public static boolean mCloseAIPay;

    private static boolean mDebug;
    /**
     * Both recharge URLs are null until a setter runs, and the getters return null before then.
     */
    private static String mRechargeMeterUrl;
    private static String mRechargeMoneyUrl;


    //钱包首页
    public final static String WALLET_INDEX = "msx://m.torderix.com/wallet/index";
    //钱包卡券
    public final static String WALLET_COUPON = "msx://m.torderix.com/wallet/coupon";
    //账户交易记录
    public final static String WALLET_MONEY_DETAIL = "msx://m.torderix.com/wallet/moneymain";
    //钱包现金充值
    public final static String WALLET_RECHARGE_MONEY = "msx://m.torderix.com/wallet/moneymeal";
    //钱包次卡充值
    public final static String WALLET_RECHARGE_CARD = "msx://m.torderix.com/wallet/cardmeal";
    //钱包订单详情
    public final static String WALLET_PAYORDER = "msx://m.torderix.com/wallet/payorder";
    //银行卡列表
    public final static String WALLET_BANKCARD_LIST = "msx://m.torderix.com/wallet/bankcard/list";

    //交易记录
    public final static String WALLET_TRADE_LIST = "msx://m.torderix.com/wallet/traderecord/list";
    //交易记录详情
    public final static String WALLET_TRADE_DETAIL = "msx://m.torderix.com/wallet/traderecord/detail";

    //退款首页
    public final static String WALLET_REFUND_INDEX = "msx://m.torderix.com/webview/wk?url=https%3A%2F%2Fapi.transit.example%2Fapi_h5%2Fsetsumei%2Ftyaji.html";
    //退款提交申请
    public final static String WALLET_REFUND_SUBMIT = "msx://m.torderix.com/wallet/refund/submit";
    //退款申请历史
    public final static String WALLET_REFUND_HISTROY = "msx://m.torderix.com/wallet/refund/histroy";
    //退款处理进度
    public final static String WALLET_REFUND_SCHEDULE = "msx://m.torderix.com/wallet/refund/schedule";
    //智能出行消费管理
    public final static String WALLET_PAY_MANAGER = "msx://m.torderix.com/pay_qr_code/pay_manager";


    public static boolean isDebug() {
        return mDebug;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void setRechargeMoneyUrl(String url) {
        mRechargeMoneyUrl = url;
    }

    public static void setRechargeMoneyUrl(Context context, int resId) {
        //指向本应用资源 id 的 res:// 地址
        mRechargeMoneyUrl = "res://" + context.getPackageName() + "/" + resId;
    }

    public static String getRechargeMoneyUrl() {
        return mRechargeMoneyUrl;
    }

    public static void setRechargeMeterUrl(String url) {
        mRechargeMeterUrl = url;
    }

    public static void setRechargeMeterUrl(Context context, int resId) {
        //指向本应用资源 id 的 res:// 地址
        mRechargeMeterUrl = "res://" + context.getPackageName() + "/" + resId;
    }

    public static String getRechargeMeterUrl() {
        return mRechargeMeterUrl;
    }

    /**
     * Public and non-final, empty by default, and written directly because no setter exists for
     * it.
     */
    public static String WALLET_ROUTER_MINETRADE = "";
    /**
     * Defaults to "BWTTravelListPage" until setWalletRouterMinetravel replaces it.
     */
    public static String WALLET_ROUTER_MINETRAVEL = "BWTTravelListPage";

    public static String getWalletRouterMinetravel() {
        return WALLET_ROUTER_MINETRAVEL;
    }

    public static void setWalletRouterMinetravel(String walletRouterMinetravel) {
        WALLET_ROUTER_MINETRAVEL = walletRouterMinetravel;
    }

    public static boolean ismCloseAIPay() {
        return mCloseAIPay;
    }

    /**
     * The parameter has the same name as the field, so the class name is needed to reach the
     * static field.
     */
    public static void setmCloseAIPay(boolean mCloseAIPay) {
        WalletManager.mCloseAIPay = mCloseAIPay;
    }
}
