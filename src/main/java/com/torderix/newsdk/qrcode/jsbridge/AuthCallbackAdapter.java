/*
 * Receives an authorization result, stores its three strings in the shared authParams map and then
 * counts the latch down once, so a thread blocked on that latch can read them.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.bwtinterface.AuthApplyCallBack;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 授权回调：记录授权结果并唤醒等待线程
 */
class AuthCallbackAdapter implements AuthApplyCallBack {

    final JsBridge bridge;
    final Map authParams;
    final CountDownLatch latch;

    AuthCallbackAdapter(JsBridge bridge, Map authParams, CountDownLatch latch) {
        this.bridge = bridge;
        this.authParams = authParams;
        this.latch = latch;
    }

    @Override
    public void needAuthCallBack(String authStr, String signature, String signType) {
        authParams.put("authStr", authStr);
        authParams.put("signature", signature);
        authParams.put("signType", signType);
        // Counting down only after the three puts means a thread returning from await on this
        // latch sees all three values.
        latch.countDown();
    }
}
