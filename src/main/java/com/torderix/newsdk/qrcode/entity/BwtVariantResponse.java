package com.torderix.newsdk.qrcode.entity;

/**
 * A raw answer handed back by RequestBuilder2: body and headers as strings.
 */
public class BwtVariantResponse extends BaseResponse {
    /**
     * Body and headers are kept as raw text; nothing here parses them.
     */
    private String data;
    private String headers;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }
}
