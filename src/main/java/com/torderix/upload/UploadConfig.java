/*
 * Holds the upload endpoint, built once when the class loads.
 */
package com.torderix.upload;

public class UploadConfig {

    private static String baseUrl() {
        return "https://upload.example/";
    }

    public static String uploadUrl = baseUrl() + "applog/v1/upload";
}
