/*
 * Trip constants: traffic types 1 metro and 2 light rail, 10 or 30 trips per list load, and
 * invoice states.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  行程模块的常量
 */
public interface MetroTripConstant {

    /**
     * 地铁
     */
    int TRAFFIC_TYPE_METRO = 1;
    int DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH = 10;
    int DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH_30 = 30;

    /**
     * 默认开票状态
     */
    int INVOICE_STATUS_DEFAULT = 100;

    /**
     * 开票中
     */
    int INVOICE_STATUS_INVOICING = 1;
    /**
     * 已开票
     */
    int INVOICE_STATUS_SUCCESS = 2;

    /**
     * 轻轨
     */
    int TRAFFIC_TYPE_LIGHT_RAILWAY = 2;

}
