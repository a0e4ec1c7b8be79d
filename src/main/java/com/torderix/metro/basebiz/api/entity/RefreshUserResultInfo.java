package com.torderix.metro.basebiz.api.entity;

/**
 * Answer of app/user/getUserInfo: the sign-in answer's user and account figures, plus the step info.
 */
public class RefreshUserResultInfo extends LoginResultInfo {
    /**
     * Gson fills the inherited fields too, so one JSON object gives the user, the figures and
     * step_info.
     */
    private StepInfo step_info;

    public StepInfo getStep_info() {
        return step_info;
    }

    /**
     * Walking and ride distances of the user.
     */
    public static class StepInfo {
        /**
         * Null step_info, or 0 and 0.0, when the keys are missing.
         */
        private int subway_meter;
        private double sum_distance;
        private int step_number;
        private double sum_distance_history;

        public int getSubway_meter() {
            return subway_meter;
        }

        public double getSum_distance() {
            return sum_distance;
        }

        public int getStep_number() {
            return step_number;
        }

        public double getSum_distance_history() {
            return sum_distance_history;
        }
    }
}
