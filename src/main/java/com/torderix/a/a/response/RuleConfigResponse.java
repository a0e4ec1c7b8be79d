/*
 * Status envelope from BaseResponse2 with a RuleConfig body under the result key.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class RuleConfigResponse extends BaseResponse2 {
    @SerializedName("result")
    RuleConfig result;

    public RuleConfig getResult() {
        return result;
    }
}
