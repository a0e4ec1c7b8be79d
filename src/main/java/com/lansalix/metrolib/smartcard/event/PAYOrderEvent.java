package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.UpPayOrderResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class PAYOrderEvent {
    private final UpPayOrderResult value;

    private final String payType;

    public PAYOrderEvent(UpPayOrderResult value, String payType) {
        this.value = value;
        this.payType = payType;
    }

    /**
     * payType goes with the result; the result's success only means an answer arrived.
     */
    public String getPayType() {
        return payType;
    }

    public UpPayOrderResult getUpPayOrderResult() {
        return value;
    }
}
