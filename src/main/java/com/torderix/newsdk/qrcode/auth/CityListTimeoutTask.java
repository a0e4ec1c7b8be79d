/*
 * Reports a city list timeout as a failure: when the delayed task fires, it builds a what 3
 * message with code CITILIST_REQUEST_TIMEOUT and hands it straight to the owner's handler, which
 * routes it to onCityListFail.
 */
package com.torderix.newsdk.qrcode.auth;

import android.os.Message;

import com.torderix.newsdk.qrcode.business.result.ResultPair;

class CityListTimeoutTask implements Runnable {
    final CityListManager owner;

    CityListTimeoutTask(CityListManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = owner.handler.obtainMessage();
        message.what = 3; // 失败
        message.obj = new ResultPair<>("CITILIST_REQUEST_TIMEOUT", "\u8bf7\u6c42\u8d85\u65f6");
        owner.handler.handleMessage(message);
    }
}
