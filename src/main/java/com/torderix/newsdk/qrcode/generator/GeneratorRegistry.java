/*
 * Singleton lookup that maps a criterion type and version to the QrCodeProvider that builds that
 * payload. The provider instances are created once, when the holder class first initializes the
 * registry, and every caller shares them. getGenerator builds the key from the CertInfo. It throws
 * IllegalArgumentException when the certificate is null, its type is empty, or nothing is
 * registered for the key.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.function.ValuePredicate;
import com.torderix.newsdk.qrcode.business.CheckUtils;

import java.util.HashMap;
import java.util.Map;

public class GeneratorRegistry {

    private Map<String, QrCodeProvider> generators = new HashMap<>();

    private GeneratorRegistry() {
        this.registerAll();
    }

    public static final GeneratorRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A later put with an equal key replaces the earlier entry in the HashMap, so the order of
     * these lines decides which provider wins. XIAMEN_BUS and TIANFUTONG each get their own
     * IndexedQrcodeGenerator instance.
     */
    private void registerAll() {
        generators.put(buildKey("", ""), new MacQrcodeGenerator());

        generators.put(buildKey("UNIONPAY", "01"), new UserQrcodeGenerator());
        generators.put(buildKey("FZ_DIGI_OFFICE","01"), new OfflineFzGenerator());
        generators.put(buildKey("", "81"), new StandardQrcodeGenerator());
        generators.put(buildKey("UNIONPAY", "02"), new StandardGenerator());
        generators.put(buildKey("", "80"), new BasicGenerator());
        generators.put(buildKey("", ""), new BasicGenerator());
        generators.put(buildKey("", ""), new BasicGenerator());
        generators.put(buildKey("", "81"), new BasicGenerator());
        generators.put(buildKey("", "01"), new BasicGenerator());

        generators.put(buildKey("UNIONPAY", "03"), new CityQrcodeGenerator());
        generators.put(buildKey("NANJING_METRO", "01"), new MetroQrcodeGenerator());
        generators.put(buildKey("PANDA", ""), new UserSecretQrcodeGenerator());
        generators.put(buildKey("", "02"), new WuxiQrcodeGenerator());

        generators.put(buildKey("XIAMEN_BUS", "01"), new IndexedQrcodeGenerator());
        generators.put(buildKey("TIANFUTONG", "01"), new IndexedQrcodeGenerator());
    }

    public QrCodeProvider getGenerator(CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo) || !CheckUtils.isNotEmpty(certInfo.getCriterionType())) {
            throw new IllegalArgumentException("certInfo is null ,or certInfo's criterionType  is empty! ");
        }

        String key = buildKey(certInfo.getCriterionType(), certInfo.getCriterionVersion());
        QrCodeProvider qrCodeProvider = generators.get(key);
        if (CheckUtils.isNull(qrCodeProvider)) {
            throw new IllegalArgumentException(String.format("unsupport qrCode,CriterionType[CriterionType: %s ,CriterionVersion: %s ]", certInfo.getCriterionType(), certInfo.getCriterionVersion()));
        }
        return qrCodeProvider;
    }

    /**
     * Returns null when either part is empty, so even a special type needs a non-empty version.
     * For example, ("UNIONPAY", "02") gives "UNIONPAY_02", while ("PANDA", "05") gives "PANDA".
     * Every PANDA version therefore shares one provider.
     */
    private String buildKey(String criterionType, String criterionVersion) {
        if (TextUtils.isEmpty(criterionType) || TextUtils.isEmpty(criterionVersion)) {
            return null;
        }

        // 特殊类型只用类型本身作为键
        boolean specialType = ((ValuePredicate<String>) (type) -> isSpecialType(type)).test(criterionType);
        if (specialType) {
            return criterionType;
        }

        return String.format("%s_%s", criterionType, criterionVersion);
    }

    private static boolean isSpecialType(String criterionType) {
        return "".equals(criterionType) || "PANDA".equals(criterionType);
    }


    /**
     * The JVM initializes this class on the first getInstance call, and class initialization runs
     * only once even when several threads make that first call together.
     */
    private static final class InstanceHolder {
        private static final GeneratorRegistry instance = new GeneratorRegistry();
    }
}
