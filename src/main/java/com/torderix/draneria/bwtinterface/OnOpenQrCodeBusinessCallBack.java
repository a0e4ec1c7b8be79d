/*
 * Success carries no data; failures come through the inherited error(code, msg).
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:开启扫码时回调
 */
public interface OnOpenQrCodeBusinessCallBack extends BaseCallBack {

    void success();

}
