/*
 * Lists the core loader's states, each with a numeric code and a description. CoreExecutor logs
 * getDescription on every status change, and toString prints both values. LOAD_FAIL has code -1;
 * the others run from 0 to 3.
 */
package com.torderix.sdk.core.hotupdate.status;

/**
 * 功能描述：定义核心的状态机
 */

public enum CoreStatus {
    STATUS_INIT(0, "STATUS_INIT"),//初始状态
    STATUS_LOADING(1, "STATUS_LOADING"),//核心加载中
    STATUS_LOAD_SUCESS(2, "STATUS_LOAD_SUCESS"),//核心加载成功
    STATUS_SERVICE_SUCESS(3, "STATUS_SERVICE_SUCESS"),//通信正常
    STATUS_LOAD_FAIL(-1, "STATUS_LOAD_FAIL");//核心加载失败,加载超时

    private int code;
    private String description;

    private CoreStatus(int code, String desc) {
        this.code = code;
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "DynamicCoreStatus{" +
                "code=" + code +
                ", desp='" + description + '\'' +
                '}';
    }


}
