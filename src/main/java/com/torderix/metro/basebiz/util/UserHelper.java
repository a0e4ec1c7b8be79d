/*
 * Turns a login response into the user record kept by UserManager. saveUserInfo builds a fresh
 * BwtUserInfo from the response's user block and converts its integer flags to booleans. It can
 * also add account balances, then hands the record to UserManager and returns UserManager's
 * result.
 */
package com.torderix.metro.basebiz.util;

import android.content.Context;

import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

public class UserHelper {
    /**
     * These are public, static and not final, so any code can reassign these name strings for
     * every reader in the process.
     */
    public static String LOGIN_SP_FILE_NAME = "login_sp";
    public static String LOGIN_SP_CURR_MOBILE_KEY = "login_sp_curr_mobile_key";
    public static String LOGIN_SP_AGREEMENT_KEY = "login_sp_agreement_key";

    /**
     * 存储当前登录用户信息到shareData
     *
     * @return boolean
     */
    public static boolean saveUserInfo(Context context, LoginResultInfo loginResultInfo, boolean simple) {
        // loginResultInfo and its user block must be non-null, since each field is read without a
        // check.
        LoginResultInfo.UserInfo userInfoBean = loginResultInfo.getUser();
        BwtUserInfo userInfo = new BwtUserInfo();
        userInfo.setUserId(userInfoBean.getUser_id());
        userInfo.setRegDate(userInfoBean.getReg_date());
        userInfo.setMobile(userInfoBean.getMobile_phone());
        userInfo.setIdType(userInfoBean.getId_type());
        userInfo.setIdNo(userInfoBean.getId_no());
        userInfo.setSex(userInfoBean.getSex());
        userInfo.setBirthday(userInfoBean.getBirthday());
        userInfo.setUserName(userInfoBean.getUser_name());
        userInfo.setImagePath(userInfoBean.getUser_image_path());
        userInfo.setProfession(userInfoBean.getProfession());
        userInfo.setCityId(userInfoBean.getCity_id());
        userInfo.setCityName(userInfoBean.getCity());
        userInfo.setNickname(userInfoBean.getNickname());
        // Each real-name flag is true only for the value 1; 0, 2 or any other number stores false.
        userInfo.setRealNameAuth(userInfoBean.getReal_name_auth() == 1);
        userInfo.setRealNameChk(userInfoBean.getReal_name_chk() == 1);
        userInfo.setRealNameOpen(userInfoBean.getReal_name_open() == 1);
        userInfo.setRealNameReg(userInfoBean.getReal_name_reg() == 1);
        // With simple true, the share id, coupon count, balances and fee flag are not set on the
        // new record. A pay_type of 2, and only 2, sets the intelligent-fee flag.
        if (!simple) {
            userInfo.setShareId(loginResultInfo.getShareId());
            userInfo.setCouponNum(loginResultInfo.getCoupon_num());
            userInfo.setUserMeter(loginResultInfo.getRemain_card());
            userInfo.setUserMoney(loginResultInfo.getRemain_charge());
            userInfo.setIntelligentFee(loginResultInfo.getPay_type() == 2);
        }
        // The boolean returned is whatever updateOrSaveUserInfo reports for this record.
        return UserManager.getInstance(context).updateOrSaveUserInfo(userInfo);
    }
}
