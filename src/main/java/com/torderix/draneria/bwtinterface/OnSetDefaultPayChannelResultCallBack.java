/*
 * Reports completion without data; a failure arrives as a code and message via error.
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:设置默认支付渠道
 */
public interface OnSetDefaultPayChannelResultCallBack extends BaseCallBack {

    void success();

}
