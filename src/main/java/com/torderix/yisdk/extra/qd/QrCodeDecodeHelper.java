package com.torderix.yisdk.extra.qd;

import com.torderix.app.util.QrCodeUtils;
import com.torderix.yisdk.extra.gzmetro.CodeUtils;

/**
 * Draws the Qingdao SDK's QR text as a width x height code image and gives it as Base64 ("" when the text is empty).
 */
public class QrCodeDecodeHelper {

    public static String decodeImage(String qrCodeText, int width, int height) {
        // Width and height are passed through to CodeUtils unchanged.
        return QrCodeUtils.bitmapToBase64(CodeUtils.createQRcodeImage(qrCodeText, width, height));
    }
}
