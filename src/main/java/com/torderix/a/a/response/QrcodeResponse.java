/*
 * Status envelope from BaseResponse2 with a QrcodeData body under the result key.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class QrcodeResponse extends BaseResponse2 {
    @SerializedName("result")
    QrcodeData result;

    public QrcodeData getResult(){
        return this.result;
    }
}
