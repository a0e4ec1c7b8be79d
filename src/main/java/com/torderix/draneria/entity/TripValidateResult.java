/*
 * Validation result holding a pre-build count and a duration.
 */
package com.torderix.draneria.entity;

public class TripValidateResult {

    public int buildCount;
    public int duration;

    public int getBuildCount() {
        // 0 means unset, so 0 gives 30, the same value as QRCodeDataEntity.CODE_LIMIT_COUNT; other
        // values pass through.
        return buildCount == 0 ? 30 : buildCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setBuildCount(int buildCount) {
        this.buildCount = buildCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
