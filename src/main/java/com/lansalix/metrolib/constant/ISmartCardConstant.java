package com.lansalix.metrolib.constant;

/**
 * description :  智能卡片相关常量
 */
public interface ISmartCardConstant {

    /**
     * 解绑/未绑定
     */
    int SMART_CARD_STATUS_DEFAULT = 0;

    /**
     * 解绑/未绑定
     */
    int SMART_CARD_STATUS_UNBIND =0;

    /**
     * 已绑定
     */
    int SMART_CARD_STATUS_BIND = 1;

}
