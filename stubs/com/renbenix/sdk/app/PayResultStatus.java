// Stand-in for the renbenix pay SDK's result codes (the SDK is not served by any registry; part of its source ships
// in src/main/java). PayHelper waits a second time when a result contains "1004", the WAP flow's code.
package com.renbenix.sdk.app;

public enum PayResultStatus {
    REQ_SUCCESS_CODE("0000"),
    REQ_FAIL_CODE("1001"),
    REQ_CONNECT_TIMEOUT("1002"),
    REQ_CANCEL_CODE("1003"),
    REQ_WAP_CODE("1004"),
    REQ_PAY_TIMEOUT("1005");

    private final String text;

    PayResultStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
