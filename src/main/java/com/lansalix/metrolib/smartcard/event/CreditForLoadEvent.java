package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.CreditForLoadResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class CreditForLoadEvent {
    private final CreditForLoadResult value;

    public CreditForLoadEvent(CreditForLoadResult value) {
        this.value = value;
    }

    /**
     * The result is fixed at construction and is only read back afterwards.
     */
    public CreditForLoadResult getCreditForLoadResult() {
        return value;
    }
}
