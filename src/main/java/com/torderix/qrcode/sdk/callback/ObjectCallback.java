package com.torderix.qrcode.sdk.callback;

import com.torderix.a.a.response.QrcodeData;

/**
 * Either onSuccess or onFail is called with the result.
 */
public interface ObjectCallback {

    /**
     * 获取数据成功
     * @param qrcodeData 返回数据
     */
    void onSuccess(QrcodeData qrcodeData);

    /**
     * 获取数据失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFail(String errorCode, String errorMsg);
}
