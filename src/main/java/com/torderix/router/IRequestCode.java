package com.torderix.router;

/**
 * app模块操作是否成功触发码
 */
public interface IRequestCode {
    /**
     * 是否打开nfc
     */
    int PERMISSION_CODE_READ_NFC = 9501;
    /**
     * 是否打开GPS
     */
    int PERMISSION_CODE_READ_GPS = 9502;
    /**
     * 是否打开二维码
     */
    int PERMISSION_CODE_READ_QR = 9503;

    /**
     * apk升级权限
     */
    int PERMISSION_CODE_READ_APK = 9504;

    /**
     * UMSharea 权限
     */
    int PERMISSION_CODE_READ_UM_SHARE = 9505;

    /**
     * 首次读取权限
     */
    int PERMISSION_CODE_READ_GET_FIRST = 3001;
}
