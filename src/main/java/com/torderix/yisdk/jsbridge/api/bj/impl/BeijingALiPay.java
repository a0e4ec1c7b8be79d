package com.torderix.yisdk.jsbridge.api.bj.impl;

import android.content.Intent;
import android.net.Uri;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.api.bj.IBeijingPay;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;

public class BeijingALiPay implements IBeijingPay {

    @Override
    public void pay(JsContainer container, JsCallback callback, String mchCode) {
        String appId = "alipays://platformapi/startapp?appId=ALIPAY_APP_ID&partnerId=" + mchCode;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appId));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves intent resolution to the URI scheme
            // alone.
            intent.setComponent(null);
            intent.setSelector(null);
            container.getActivity().startActivity(intent);
            // Success means only that the app was launched, not that the payment finished.
            callback.success();
        } catch (Exception e) {
            callback.fail("请先安装支付宝!");
        }

    }

}
