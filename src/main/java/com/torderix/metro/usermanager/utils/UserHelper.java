/*
 * Builds a BwtUserInfo from a login result and stores it through UserManager, returning whatever
 * updateOrSaveUserInfo reports. Profile fields are copied from the nested user object, and integer
 * flags become booleans. Account fields from the outer result are copied only when the result is
 * not local.
 */
package com.torderix.metro.usermanager.utils;

import android.content.Context;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;

public class UserHelper {
    public static boolean saveUserInfo(Context context, LoginResultInfo resultInfo, boolean isLocal) {
        // resultInfo must be non-null, and getUser() must return non-null too, or the first getter
        // call below throws NullPointerException.
        LoginResultInfo.UserInfo userInfo = resultInfo.getUser();

        BwtUserInfo bwtUserInfo = new BwtUserInfo();
        bwtUserInfo.setUserId(userInfo.getUser_id());
        bwtUserInfo.setRegDate(userInfo.getReg_date());
        bwtUserInfo.setMobile(userInfo.getMobile_phone());
        bwtUserInfo.setIdType(userInfo.getId_type());
        bwtUserInfo.setIdNo(userInfo.getId_no());
        bwtUserInfo.setSex(userInfo.getSex());
        bwtUserInfo.setBirthday(userInfo.getBirthday());
        bwtUserInfo.setUserName(userInfo.getUser_name());
        bwtUserInfo.setImagePath(userInfo.getUser_image_path());
        bwtUserInfo.setProfession(userInfo.getProfession());
        bwtUserInfo.setCityId(userInfo.getCity_id());
        bwtUserInfo.setCityName(userInfo.getCity());
        bwtUserInfo.setNickname(userInfo.getNickname());
        // Only the value 1 gives true for these four flags; 0, 2 or any other value gives false.
        bwtUserInfo.setRealNameAuth(userInfo.getReal_name_auth() == 1);
        bwtUserInfo.setRealNameChk(userInfo.getReal_name_chk() == 1);
        bwtUserInfo.setRealNameOpen(userInfo.getReal_name_open() == 1);
        bwtUserInfo.setRealNameReg(userInfo.getReal_name_reg() == 1);
        // When isLocal is true, share id, coupon count, both balances and the fee flag are not set
        // on the new object at all.
        if (!isLocal) {
            bwtUserInfo.setShareId(resultInfo.getShareId());
            bwtUserInfo.setCouponNum(resultInfo.getCoupon_num());
            bwtUserInfo.setUserMeter(resultInfo.getRemain_card());
            bwtUserInfo.setUserMoney(resultInfo.getRemain_charge());
            // A pay_type of 2 sets the flag; every other pay_type clears it.
            bwtUserInfo.setIntelligentFee(resultInfo.getPay_type() == 2);
        }

        return UserManager.getInstance(context).updateOrSaveUserInfo(bwtUserInfo);
    }

}
