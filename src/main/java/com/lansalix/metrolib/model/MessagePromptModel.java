package com.lansalix.metrolib.model;

import java.util.List;

/**
 * The message prompts shown on the home and ride-code pages (type 101 a trip, 102 an NFC top-up).
 */
public class MessagePromptModel {
    private List<Data> data;
    /** Seconds between two prompts in the flipper. */
    private String rollTime;

    public List<Data> getData() {
        return data;
    }

    public String getRollTime() {
        return rollTime;
    }

    public static class Data {
        private String type;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
