package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.PayOrderQueryResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class PAYOrderQueryEvent {
    private final PayOrderQueryResult value;

    private final String payType;

    public PAYOrderQueryEvent(PayOrderQueryResult value, String payType) {
        this.value = value;
        this.payType = payType;
    }

    /**
     * payType goes with the result; success here needs code "00", and resultCode is separate.
     */
    public String getPayType() {
        return payType;
    }

    public PayOrderQueryResult getPayOrderQueryResult() {
        return value;
    }
}
