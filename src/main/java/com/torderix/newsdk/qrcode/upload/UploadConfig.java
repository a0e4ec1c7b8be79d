/*
 * Holds the upload endpoint, built once from a fixed base address plus the upload path.
 */
package com.torderix.newsdk.qrcode.upload;

/**
 * 用于存储上传系统域名
 */
public class UploadConfig {
    //上传域名
    public static String uploadUrl = baseUrl() + "applog/v1/upload";

    private static String baseUrl() {
        return "https://upload.transit.example/";
    }
}
