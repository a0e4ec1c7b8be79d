package com.torderix.yisdk.net.model.qrcode;

import com.torderix.a.a.response.BaseResponse2;

/**
 * Answer of the YX pre-validation (QrCodeApi.requestCardBinding): only its success flag, code and
 * message are read.
 */
public class PreValidateResult extends BaseResponse2 {
}
