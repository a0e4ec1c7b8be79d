/*
 * Read-only mirror of the home notice answer, filled by deserialisation: data holds two Notice
 * lists and a SettingItems block. Every value, important, updateDate and rolling_speed included,
 * stays text, so callers parse numbers and flags themselves.
 */
package com.lansalix.metrolib.model;

import java.util.List;

/**
 * The home page notices: the rolling ones, the important ones shown as a dialog, and the rolling speed in seconds.
 */
public class NoticeBoardModel {
    /**
     * Null when the answer lacks data; callers check before going deeper.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An absent list stays null rather than empty, so callers need a null check before
         * iterating.
         */
        private List<Notice> rollNoticeMessage;
        private List<Notice> importantNotice;
        private SettingItems settingItems;

        public List<Notice> getRollNoticeMessage() {
            return rollNoticeMessage;
        }

        public List<Notice> getImportantNotice() {
            return importantNotice;
        }

        public SettingItems getSettingItems() {
            return settingItems;
        }
    }

    public static class Notice {
        private String name;
        private String url;
        private String synopsis;
        /**
         * A string flag; callers compare its text rather than a boolean.
         */
        private String important;
        private String updateDate;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getImportant() {
            return important;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    public static class SettingItems {
        /**
         * The name must match the JSON key, underscore included; renaming it leaves the field
         * unfilled.
         */
        private String rolling_speed;

        public String getRolling_speed() {
            return rolling_speed;
        }
    }
}
