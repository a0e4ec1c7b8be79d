/*
 * Adapts OnQrRuleListener to a Runnable and a PairConsumer: a fail passes code and message to the
 * consumer.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleListener;
import com.torderix.newsdk.qrcode.function.PairConsumer;

class QrRuleListenerAdapter implements OnQrRuleListener {
    final SyncQrRule handler;
    final Runnable successAction;
    final PairConsumer failCallback;

    QrRuleListenerAdapter(SyncQrRule syncQrRule, Runnable action, PairConsumer callback) {
        this.handler = syncQrRule;
        this.successAction = action;
        this.failCallback = callback;
    }

    @Override
    public void onSuccess() {
        successAction.run();
    }

    @Override
    public void needAuthCallBack() {
        successAction.run();
    }

    @Override
    public void onFail(String code, String msg) {
        failCallback.accept(code, msg);
    }
}
