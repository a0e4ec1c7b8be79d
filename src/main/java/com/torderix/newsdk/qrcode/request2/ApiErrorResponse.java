/*
 * A Volley error that carries an error code, a message and an optional description, so the request
 * classes can throw it or pass it to Response.error. toString prints all three fields, with an
 * unset field shown as null.
 */
package com.torderix.newsdk.qrcode.request2;

import com.android.volley.VolleyError;

public class ApiErrorResponse extends VolleyError {

    private String errcode;
    private String errmsg;

    private String desc;

    public ApiErrorResponse() {
    }

    public ApiErrorResponse(String errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public ApiErrorResponse(String errcode, String errmsg, String desc) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.desc = desc;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        return "BwtVolleyError{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

}
