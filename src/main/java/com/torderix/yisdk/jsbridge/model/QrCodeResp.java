package com.torderix.yisdk.jsbridge.model;

/**
 * The ride code QDMetroHelper sends to the page: success, the code image (Base64) and the in/out status ("00", "01", "02").
 */
public class QrCodeResp {
    /**
     * Only setters exist; the page gets these fields through Gson in JsCallback, which reads them
     * by field name.
     */
    private boolean success;
    private String qrCode;
    private String status;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
