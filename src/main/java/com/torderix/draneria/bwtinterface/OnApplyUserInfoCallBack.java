package com.torderix.draneria.bwtinterface;

/**
 * Function:获取用户信息接口
 */
public interface OnApplyUserInfoCallBack {
    /**
     * 获取用户信息
     * @param userId 获取用户ID
     * @param userName 获取用户姓名
     */
   void applyUserInfo(String userId,String userName);
}
