/*
 * Holds sharing constants: a display app name that can be replaced at runtime, and the labels of
 * the share channels.
 */
package com.torderix.share;

/**
 * @Description: 分享相关常量
 */
public class ShareConstants {

    /**
     * Mutable static default; ShareModule.init overwrites it when the module config supplies a
     * non-empty appName.
     */
    public static String APP_NAME="长春E出行";

    public static String getAppName() {
        return APP_NAME;
    }

    public static void setAppName(String appName) {
        APP_NAME = appName;
    }

    /**
     * 分享渠道
     */
    public final static class ShareMediaType {
        public final static String COPY_LINK = "复制链接";

        /**
         * 微信
         */
        public final static String WEIXIN = "微信";
        /**
         * 微信朋友圈
         */
        public final static String WEIXIN_CIRCLE = "微信朋友圈";
        /**
         * QQ
         */
        public final static String QQ = "QQ";

    }

}
