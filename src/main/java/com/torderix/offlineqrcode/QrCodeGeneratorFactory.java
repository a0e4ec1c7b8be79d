/*
 * Maps a certificate's criterion type and version to the QrcodeGenerator that builds its payload.
 * The single instance is created lazily through the holder class, whose initialization the JVM
 * runs once and thread-safely. registerGenerators fills the map inside the constructor, and after
 * that the map is only read. getGenerator derives the same kind of key from an AuthConfig and
 * returns the shared generator, so one generator object serves every request for its key.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.sdk.support.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGeneratorFactory {
    /**
     * Keys come from buildKey; a put with a key already present replaces the earlier generator.
     */
    private Map<String, QrcodeGenerator> generatorMap = new HashMap<>();

    private static final class Holder {
        private static final QrCodeGeneratorFactory instance = new QrCodeGeneratorFactory();
    }

    private QrCodeGeneratorFactory() {
        this.registerGenerators();
    }

    public final static QrCodeGeneratorFactory getInstance() {
        return QrCodeGeneratorFactory.Holder.instance;
    }

    /**
     * Returns null when either part is empty. Otherwise the key is either the type alone or a
     * formatted combination of type and version.
     */
    private String buildKey(String criterionType, String criterionVersion) {
        if (TextUtils.isEmpty(criterionType) || TextUtils.isEmpty(criterionVersion)) {
            return null;
        } else {
            // some criterion types are keyed by the type alone, without the version
            final Functions.Predicate<String> test = criterionTypeTest -> isSupportedCriterion(criterionTypeTest);
            if (test.test(criterionType)) {
                return criterionType;
            } else {
                return String.format("", criterionType, criterionVersion);
            }
        }
    }

    /**
     * Types accepted here are keyed without their version, so any version maps to the same
     * generator.
     */
    private static boolean isSupportedCriterion(String type) {
        return "".equals(type)
                || "PANDA".equals(type);
    }

    /**
     * XIAMEN_BUS and TIANFUTONG each get their own XiamenQrCodeGenerator instance, so both take
     * the same building path.
     */
    private void registerGenerators() {
        generatorMap.put(buildKey("", ""), new MacKeyQrcodeGenerator());
        generatorMap.put(buildKey("UNIONPAY", "01"), new RandomQrcodeGenerator());
        generatorMap.put(buildKey("FZ_DIGI_OFFICE", "01"), new FzOfflineQrCodeGenerator());
        generatorMap.put(buildKey("", "81"), new PlainQrCodeGenerator());
        generatorMap.put(buildKey("UNIONPAY", "02"), new TokenQrCodeGenerator());
        generatorMap.put(buildKey("", "80"), new SimpleQrCodeGenerator());
        generatorMap.put(buildKey("", ""), new SimpleQrCodeGenerator());
        generatorMap.put(buildKey("", ""), new SimpleQrCodeGenerator());
        generatorMap.put(buildKey("UNIONPAY", "03"), new HybridQrCodeGenerator());
        generatorMap.put(buildKey("NANJING_METRO", "01"), new NanjingMetroQrCodeGenerator());
        generatorMap.put(buildKey("PANDA", ""), new MetroNjQrcodeGenerator());
        generatorMap.put(buildKey("XIAMEN_BUS", "01"), new XiamenQrCodeGenerator());
        generatorMap.put(buildKey("TIANFUTONG", "01"), new XiamenQrCodeGenerator());
        generatorMap.put(buildKey("XIAMEN_METRO", "01"), new Sm2QrcodeGenerator());
    }

    /**
     * Never returns null. A null config, an empty criterion type, or a key with no registered
     * generator each throws IllegalArgumentException, and the last case names the type and
     * version.
     */
    public QrcodeGenerator getGenerator(AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo) || !ObjectUtils.isNotEmpty(certInfo.getCriterionType())) {
            throw new IllegalArgumentException("certInfo is null ,or certInfo's criterionType  is empty! ");
        } else {
            String key = this.buildKey(certInfo.getCriterionType(), certInfo.getCriterionVersion());
            QrcodeGenerator generator = this.generatorMap.get(key);
            if (ObjectUtils.isNull(generator)) {
                throw new IllegalArgumentException(String.format("unsupport qrCode,CriterionType[CriterionType: %s ,CriterionVersion: %s ]", certInfo.getCriterionType(), certInfo.getCriterionVersion()));
            } else {
                return generator;
            }
        }
    }
}
