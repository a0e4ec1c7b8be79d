/*
 * Charge result callback: success carries nothing, and failures come as a code plus message.
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:扣款回调
 */
public interface OnTripPayResultCallBack extends BaseCallBack {

    void success();
}
