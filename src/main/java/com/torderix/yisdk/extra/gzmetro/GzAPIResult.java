package com.torderix.yisdk.extra.gzmetro;

/**
 * A Guangzhou API answer as GzMetroHelper hands it to GzAPIResultCallback: code (10000 is success), message and data.
 */
public class GzAPIResult {
    public static final int CODE_SUCCESS = 10000;

    private final int code;
    private final String message;
    private final String data;

    public GzAPIResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Only the exact value 10000 counts; any other code, 0 included, is a failure even when data
     * is present.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
