package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.model.SmartCartDiscountModel;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class SmartCartDiscountEvent {
    private final SmartCartDiscountModel value;

    public SmartCartDiscountEvent(SmartCartDiscountModel value) {
        this.value = value;
    }

    /**
     * Null also covers an empty answer or any error while requesting or parsing.
     */
    public SmartCartDiscountModel getSmartCartDiscountModel() {
        return value;
    }
}
