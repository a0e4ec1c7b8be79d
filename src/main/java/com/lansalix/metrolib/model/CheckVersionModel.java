/*
 * Read-only holder of the version-check answer. It has no setters or constructor, so values come
 * only from deserialisation. Inside data are versionStatus and a parameter block with the
 * forced-update flag, title, description and the two download links.
 */
package com.lansalix.metrolib.model;

/**
 * The version check answer: versionStatus 0 up to date, 1 newer version, 2 unofficial build.
 */
public class CheckVersionModel {
    /**
     * Null when the answer has no data object; callers check before getData().getVersionStatus().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string, so callers compare text, e.g. "1", not the number 1.
         */
        private String versionStatus;
        private ParameterBean parameter;

        public String getVersionStatus() {
            return versionStatus;
        }

        public ParameterBean getParameter() {
            return parameter;
        }
    }

    public static class ParameterBean {
        /**
         * Also text, not boolean; its meaning depends on the string the server sends.
         */
        private String forceUpdates;
        private String title;
        private String description;
        private String apkUrl;
        private String appStoreUrl;

        public String getForceUpdates() {
            return forceUpdates;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getAppStoreUrl() {
            return appStoreUrl;
        }
    }
}
