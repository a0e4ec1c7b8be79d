/*
 * Envelope for the access-token call: the base status fields plus AccessData under the result key.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

/**
 * 接入令牌响应接口
 */
public class AccessResponse extends BaseResponse2 {
    @SerializedName("result")
    AccessData result;

    public AccessData getResult(){
        return this.result;
    }
}
