package com.torderix.draneria.bwtinterface;

import android.graphics.Bitmap;

/**
 * Function:获取二维码
 */
public interface OnGetQrCodeCallBack extends BaseCallBack {

    /** 获取二维码成功
     * @param bitmap 返回二维码图片
     */
    void onSuccess(Bitmap bitmap);

}
