package com.torderix.a.a.response;

import com.torderix.sdk.core.support.json.annotations.SerializedName;

/**
 * Response whose "result" is a QrcodeData.
 */
public class QrcodeResponse extends BaseResponse2 {
    @SerializedName("result")
    QrcodeData result;

    public QrcodeData getResult(){
        return this.result;
    }
}
