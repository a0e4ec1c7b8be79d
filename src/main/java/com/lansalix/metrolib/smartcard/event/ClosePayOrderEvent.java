package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.ClosePayOrderResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class ClosePayOrderEvent {
    private final ClosePayOrderResult value;

    private final String payType;

    public ClosePayOrderEvent(ClosePayOrderResult value, String payType) {
        this.value = value;
        this.payType = payType;
    }

    /**
     * payType travels with the result, so subscribers can tell which payment the close answers.
     */
    public String getPayType() {
        return payType;
    }

    public ClosePayOrderResult getClosePayOrderResult() {
        return value;
    }
}
