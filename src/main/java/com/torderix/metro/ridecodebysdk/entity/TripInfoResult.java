/*
 * Holder for the trip response: a top-level code and a nested Data with the card's title and two
 * title/content pairs. It has only getters, so its values come from reflective JSON parsing keyed
 * by the field names.
 */
package com.torderix.metro.ridecodebysdk.entity;

/**
 * Today's trip card (…/trip/interface/getUserTripByUserId): code "200" with the card's texts;
 * trip_identifying "2" marks a trip that needs attention.
 */
public class TripInfoResult {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as a string, so callers compare it as text, not as a number.
         */
        private String trip_identifying;
        private String title;
        private String leftTitle;
        private String leftContent;
        private String rightTitle;
        private String rightContent;

        public String getTrip_identifying() {
            return trip_identifying;
        }

        public String getTitle() {
            return title;
        }

        public String getLeftTitle() {
            return leftTitle;
        }

        public String getLeftContent() {
            return leftContent;
        }

        public String getRightTitle() {
            return rightTitle;
        }

        public String getRightContent() {
            return rightContent;
        }
    }
}
