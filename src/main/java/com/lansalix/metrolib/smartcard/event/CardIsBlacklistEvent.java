package com.lansalix.metrolib.smartcard.event;

import com.lansalix.metrolib.smartcard.result.CardIsBlacklistResult;

/**
 * Posted on the EventBus when its task has finished; the value is null when the task failed.
 */
public class CardIsBlacklistEvent {
    private final CardIsBlacklistResult value;

    public CardIsBlacklistEvent(CardIsBlacklistResult value) {
        this.value = value;
    }

    /**
     * A non-null result may still be unsuccessful; blacklist is false unless the answer says true.
     */
    public CardIsBlacklistResult getCardIsBlacklistResult() {
        return value;
    }
}
