/*
 * Singleton generator whose buildQrcodeData returns null for any input; the nested Holder class
 * creates the single instance the first time getInstance reads it.
 */
package com.torderix.offlineqrcode;

import com.torderix.a.a.response.AuthConfig;

public class DefaultQrcodeGenerator extends BaseQrCodeGenerator {

    /**
     * Private, so the Holder field is the only instance.
     */
    private DefaultQrcodeGenerator() {
    }

    public static final DefaultQrcodeGenerator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String buildQrcodeData(String straeid, String areaid, AuthConfig config) {
        return null;
    }

    private static final class Holder {
        private static final DefaultQrcodeGenerator INSTANCE = new DefaultQrcodeGenerator();
    }
}
