package com.torderix.metro.cashier.utils;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

/**
 * @Description 数据读取
 */
public class DataUtil {
    /**
     * 读取存储文件
     */
    private static final String SP_FILE_NAME_PAY = "TORDERIX_PAYSP";
    /**
     * 支付ID
     */
    private static final String SP_KEY_PAYFLOWNO = "pay_flow_no";
    /**
     * 回调地址
     */
    private static final String SP_KEY_CALLBACK = "callBack";

    /**
     * 存储支付ID
     *
     * @param context
     * @param payFlowNo
     */
    public static void savePayFlowNo(Context context, String payFlowNo) {
        // preference
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_PAYFLOWNO, payFlowNo);
    }

    /**
     * 读取支付ID
     *
     * @param context
     * @return
     */
    public static String getPayFlowNo(Context context) {
        // Returns an empty string, never null, when no flow number has been saved or after
        // clearAll, so callers test for emptiness rather than null.
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_PAYFLOWNO, "");
    }

    /**
     * 存储回调
     * @param context
     * @param callBack
     */
    public static void saveCallBack(Context context, String callBack) {
        // preference
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_CALLBACK, callBack);
    }

    /**
     * 读取存储的回调
     * @param context
     * @return
     */
    public static String getCallBack(Context context) {
        // As with the flow number, an absent callback reads back as an empty string, never null.
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_CALLBACK, "");
    }
    /**
     * 清除一切数据
     *
     * @param context
     */
    public static void clearAll(Context context) {
        // preference
        SPUtil.clear(context, SP_FILE_NAME_PAY);
    }
}
