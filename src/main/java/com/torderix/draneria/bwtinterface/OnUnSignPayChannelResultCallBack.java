/*
 * Success takes no arguments; a failed unsign reports its code and message through error.
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:解约支付渠道
 */
public interface OnUnSignPayChannelResultCallBack extends BaseCallBack {

    void success();

}
