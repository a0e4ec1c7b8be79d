package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.nfc.model.IDCard;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class ReadIsoDepEvent {
    private final IDCard value;

    public ReadIsoDepEvent(IDCard value) {
        this.value = value;
    }

    /**
     * A non-null card can still carry ReadState false, which readers must check.
     */
    public IDCard getIdCard() {
        return value;
    }
}
