/*
 * File names used for the cached avatar and user QR code images.
 */
package com.torderix.metro.userinfo;

public class UserConstants {

    public static final String CACHE_AVATAR_FILE_NAME = "avatar_tmp";
    public static final String CACHE_QR_CODE_FILE_NAME = "qr_code_userinfo.jpg";
}
