package com.torderix.msx.uiwidget;

public class WidgetConstants {

    /**
     * 七牛上传图片域名
     */
    public static final String QINIU_IMG_URL = "http://images.example/";

    /**
     * 默认的资源存放路径
     */
    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";

    public static final String URL_USER_CENTER_RN = "BWTUserCenterPageRN";
    public static final String URL_USER_CENTER = "msx://m.torderix.com/user/center";
    public static final String URL_LOGIN = "msx://m.torderix.com/login/code";
    public static final String URL_MODIFY_PHONE = "msx://m.torderix.com/user/modifyphone";
    public static final String URL_MODIFY_PASSWORD = "msx://m.torderix.com/user/modifypwd";
    public static final String URL_SETTING = "msx://m.torderix.com/mine/setting";
}
