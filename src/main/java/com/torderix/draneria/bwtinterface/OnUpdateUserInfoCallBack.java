package com.torderix.draneria.bwtinterface;

/**
 * Function:获取用户信息回调
 */
public interface OnUpdateUserInfoCallBack {

    /**
     * 获取用户
     * @param callBack 用户信息回调
     */
    void getUserInfo(OnApplyUserInfoCallBack callBack);

}
