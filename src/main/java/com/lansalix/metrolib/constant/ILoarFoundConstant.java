package com.lansalix.metrolib.constant;

/**
 * description :  失物招领相关常量
 */
public interface ILoarFoundConstant {

    /**
     * 默认类型为2  为丢失
     */
    int LOST_FOUND_MODEL_TYPE_DEFAULT = 2;

    /**
     * 类型为1  为拾获
     */
    int LOST_FOUND_MODEL_TYPE_FOUND = 1;

    /**
     * 类型为2  为丢失
     */
    int LOST_FOUND_MODEL_TYPE_LOST = 2;

}
