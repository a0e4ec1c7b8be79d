package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class TopUpPayListEvent {
    private final TopUpPayWsResult value;

    public TopUpPayListEvent(TopUpPayWsResult value) {
        this.value = value;
    }

    /**
     * Null also means the server was unreachable; otherwise the list is never null.
     */
    public TopUpPayWsResult getTopUpPayResult() {
        return value;
    }
}
