/*
 * Gson-mapped response whose "result" JSON object is read into ResultBean, with anything further
 * inherited from BaseResponse2.
 */
package com.torderix.yisdk.extra.ddh;

import com.google.gson.annotations.SerializedName;
import com.torderix.a.a.response.BaseResponse2;

import java.util.List;

public class QrCodeStatusResult extends BaseResponse2 {
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return this.result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        public String biz_user_id;
        public String ext_params;
        public String health_code_auth;
        public String health_code_auth_msg;
        public String health_code_auth_sts;
        public String health_code_check;
        public String model;
        public Object protocol_url;
        public List<String> signedChannel;
        public Object slogan;
        public String status;
        public String user_id;
    }
}
