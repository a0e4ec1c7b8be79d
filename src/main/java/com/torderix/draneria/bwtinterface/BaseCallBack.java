/*
 * Shared failure hook: extending callbacks receive failures as a code and a message.
 */
package com.torderix.draneria.bwtinterface;

/**
 * Function:回调接口基类
 */
public interface BaseCallBack {

    void error(String code,String msg);

}
