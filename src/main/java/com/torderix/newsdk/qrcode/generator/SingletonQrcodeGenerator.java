/*
 * Supplies one shared generator, created lazily by a holder class, whose generateQrCode always
 * returns null.
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 * 不生成二维码的生成器
 */

public class SingletonQrcodeGenerator extends AbstractQrcodeGenerator {

    private SingletonQrcodeGenerator() {
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, and class initialization
     * runs once, so a single instance is shared across threads.
     */
    private static final class SingletonHolder {
        private final static SingletonQrcodeGenerator INSTANCE = new SingletonQrcodeGenerator();
    }

    public static final SingletonQrcodeGenerator getInstance() {
        return SingletonQrcodeGenerator.SingletonHolder.INSTANCE;
    }

    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        return null;
    }
}
