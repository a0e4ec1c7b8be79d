/*
 * A process-wide singleton holding fixed bridge settings: two script URLs, a risk type and an
 * enabled flag. The holder class builds the instance lazily on the first getInstance call. Nothing
 * shown changes the fields, so each getter returns its initial value.
 */
package com.torderix.yisdk.jsbridge;

/**
 * JsBridge配置
 */
public class JsBridgeConfig {

    private static String remJsUrl = "https://static-cdn.example/rem.js";
    private static String vendorJsUrl = "https://static-cdn.example/vendor.dll.js";
    private String riskType = "QR_RISK_M";


    private boolean enabled = false;

    private JsBridgeConfig() {
    }

    public static JsBridgeConfig getInstance() {
        return JsBridgeConfig.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final JsBridgeConfig instance = new JsBridgeConfig();
    }

    public String getRiskType() {
        return riskType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRemJsUrl() {
        return remJsUrl;
    }

    public String getVendorJsUrl() {
        return vendorJsUrl;
    }
}
