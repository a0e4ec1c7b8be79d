package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.TradingRecordResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class TradingRecordEvent {
    private final TradingRecordResult value;

    public TradingRecordEvent(TradingRecordResult value) {
        this.value = value;
    }

    /**
     * Null also covers an empty answer or any error while requesting or parsing.
     */
    public TradingRecordResult getTradingRecordResult() {
        return value;
    }
}
