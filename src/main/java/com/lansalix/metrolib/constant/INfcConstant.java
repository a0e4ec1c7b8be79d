package com.lansalix.metrolib.constant;

/**
 * description :  NFC常量
 */
public interface INfcConstant {

    /**
     * 无NFC
     */
    int NFC_STATUS_NOT_FOUNT = -1;

    /**
     * 关闭
     */
    int NFC_STATUS_CLOSED = 100;
    /**
     * 可用的，激活状态
     */
    int NFC_STATUS_AVAILABLE = 101;


    /**
     * 默认读取ID 与 LOG
     */
    int NFC_READ_TYPE_DEFAULT = 3;

    /**
     * 仅读取ID
     */
    int NFC_READ_TYPE_ID = 1;
    /**
     * 仅读取LOG
     */
    int NFC_READ_TYPE_LOG = 2;
    /**
     * 读取ID 与 LOG
     */
    int NFC_READ_TYPE_ALL = 3;
    /**
     * 普通智能卡
     */
    int NFC_CARD_TYPE_SMARTCARD = 0;
    /**
     * 地铁卡 JLT
     */
    int NFC_CARD_TYPE_JLT = 1;

}
