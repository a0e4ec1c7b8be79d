/*
 * Maps a payment type string to its IBeijingPay implementation: "ALIPAY" and "WECHAT" each get a
 * new instance, and any other value yields null, so callers must check for null.
 */
package com.torderix.yisdk.jsbridge.api.bj;

import com.torderix.yisdk.jsbridge.api.bj.impl.BeijingALiPay;
import com.torderix.yisdk.jsbridge.api.bj.impl.BeijingWXPay;

public class BeijingPayFactory {

    public static final IBeijingPay create(String type) {
        switch (type) {
            case "ALIPAY":
                return new BeijingALiPay();
            case "WECHAT":
                return new BeijingWXPay();
            default:
                // UNION_PAY 及其他类型暂不支持
                return null;
        }
    }
}
