package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.TopUpInitializeWSResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class TopUpInitializeEvent {
    private final TopUpInitializeWSResult value;

    public TopUpInitializeEvent(TopUpInitializeWSResult value) {
        this.value = value;
    }

    /**
     * A non-null result is unsuccessful when the server was unreachable, so check success first.
     */
    public TopUpInitializeWSResult getTopUpInitializeWSResult() {
        return value;
    }
}
