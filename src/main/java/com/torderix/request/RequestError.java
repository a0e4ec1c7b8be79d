/*
 * A Volley error carrying a string code, a message and an optional description, which the requests
 * here return through Response.error when decoding, parsing or signature checks fail.
 */
package com.torderix.request;

import com.android.volley.VolleyError;

public class RequestError extends VolleyError{
    private String errorCode;
    private String errorMessage;
    private String description;

    public RequestError(){

    }


    public RequestError(String errorCode,String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public RequestError(String errorCode,String errorMessage,String description){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.description =description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Prints all three fields. description has no getter and shows up only here, as "null" after
     * the two-argument constructor.
     */
    @Override
    public String toString() {
        return "BwtVolleyError{" +
                "errcode='" + errorCode + '\'' +
                ", errmsg='" + errorMessage + '\'' +
                ", desc='" + description + '\'' +
                '}';
    }
}
