package com.torderix.qrcode.sdk.callback;

import java.util.List;

/**
 * Either onSuccess or onFail is called for one request.
 */
public interface ListCallback {

    /**
     * 获取集合成功
     *
     * @param list 集合数据对象
     */
    void onSuccess(List<Object> list);

    /**
     * 获取集合失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFail(String errorCode, String errorMsg);
}
