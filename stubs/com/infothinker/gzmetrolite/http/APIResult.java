// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// A server method's answer: code (10000 is success), message and data.
package com.infothinker.gzmetrolite.http;

public class APIResult {

    private final int mCode;
    private final String mMessage;
    private final String mData;

    public APIResult(int code, String message, String data) {
        mCode = code;
        mMessage = message;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getData() {
        return mData;
    }
}
