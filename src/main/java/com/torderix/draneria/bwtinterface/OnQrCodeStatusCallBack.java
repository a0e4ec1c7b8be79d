package com.torderix.draneria.bwtinterface;

import androidx.annotation.Nullable;

/**
 * Function:获取二维码状态
 */
public interface OnQrCodeStatusCallBack extends BaseCallBack {

    /**获取二维码状态成功
     * @param isQrCodeOpenTime 是否开通二维码业务
     * @param openTime 二维码业务开通时间
     */
    void success(boolean isQrCodeOpenTime, @Nullable String openTime);
}
