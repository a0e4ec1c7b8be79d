/*
 * One payment channel: it starts payment for a merchant code and reports the outcome through the
 * callback.
 */
package com.torderix.yisdk.jsbridge.api.bj;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;

public interface IBeijingPay {

    void pay(JsContainer container, JsCallback callback, String mchCode);
}
