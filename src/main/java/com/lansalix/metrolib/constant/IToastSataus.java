/*
 * Toast status codes: 0 error, 1 success, 2 warning.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  吐司状态管理类，定义吐司的通用样式等
 */
public interface IToastSataus  {

    int TOAST_STATUS_SHOW_ERROE = 0;
    int TOAST_STATUS_SHOW_SUCCESS = 1;
    int TOAST_STATUS_SHOW_WARNING = 2;

}
