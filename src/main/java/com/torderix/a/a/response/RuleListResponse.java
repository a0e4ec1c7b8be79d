/*
 * Status envelope from BaseResponse2 with a RuleListData body under the result key.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class RuleListResponse extends BaseResponse2 {

    @SerializedName("result")
    RuleListData result;

    public RuleListData getResult() {
        return this.result;
    }

}
