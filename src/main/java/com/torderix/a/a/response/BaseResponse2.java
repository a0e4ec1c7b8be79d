/*
 * Common status envelope for the response classes, carrying an error code, a message and a success
 * flag that Gson reads.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {

    @SerializedName("errcode")
    private String errcode;

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("success")
    boolean success;

    public String getErrcode(){
        return this.errcode;
    }

    public String getErrmsg(){
        return this.errmsg;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Compares only errcode with "0000" and ignores the success flag. A null code gives false,
     * because equals is called on the literal.
     */
    public boolean isSuccessfull(){
        if("0000".equals(errcode)){
            return true;
        }else{
            return false;
        }
    }


    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
