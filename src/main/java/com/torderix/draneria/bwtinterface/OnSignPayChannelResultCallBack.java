/*
 * DRANERIAAliSignResultActivity calls success once the returned code is "10000"; failures use
 * error.
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:签约支付渠道
 */
public interface OnSignPayChannelResultCallBack extends BaseCallBack {

    void success();

}
