/*
 * Signals a failed API call as an IOException, carrying an optional string result code beside the
 * message.
 */
package com.torderix.draneria.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;

public class ApiException extends IOException {

    /**
     * Null unless set by the two-argument constructor or setCode.
     */
    public String code;

    public ApiException(){
        super();
    };


    public ApiException(String message){
        super(message);
    };

    public ApiException(String code, String message){
        super(message);
        this.code = code;
    };


    public String getCode() {
        return code;
    }

    @Nullable
    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Null or empty messages are replaced by a fixed fallback text, so callers never receive
        // null.
        return TextUtils.isEmpty(message) ? "接口请求异常" : message;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
