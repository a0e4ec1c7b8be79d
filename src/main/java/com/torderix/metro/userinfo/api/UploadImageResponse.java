package com.torderix.metro.userinfo.api;

/**
 * Answer of an image upload: where the stored file can be fetched.
 */
public class UploadImageResponse {
    /**
     * This class only reads the field, through getUrl; nothing in it sets the field.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
