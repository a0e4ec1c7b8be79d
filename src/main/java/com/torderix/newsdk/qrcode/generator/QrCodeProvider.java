package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 * 二维码生成器的抽象。
 */

public interface QrCodeProvider {

    /**
     * 生成二维码。
     */
    QrCodeResult generate(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo);
}
